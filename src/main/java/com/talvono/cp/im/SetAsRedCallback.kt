/*
 * Turns V2TIMCallback success or error into true or false for an optional callback.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

/**
 *设置为已读回调
 */
class SetAsRedCallback(
    private val callback: ((Boolean) -> Unit)?
) : V2TIMCallback {

    override fun onSuccess() {
        callback?.invoke(true)
    }

    override fun onError(code: Int, desc: String?) {
        callback?.invoke(false)
    }

}

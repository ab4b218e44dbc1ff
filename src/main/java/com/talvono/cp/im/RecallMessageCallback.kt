/*
 * Reports the SDK call's outcome as true or false to an optional callback; a null callback ignores
 * both.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

class RecallMessageCallback(
    private val callback: ((Boolean) -> Unit)?
) : V2TIMCallback {

    override fun onError(code: Int, desc: String?) {
        callback?.invoke(false)
    }

    override fun onSuccess() {
        callback?.invoke(true)
    }
}

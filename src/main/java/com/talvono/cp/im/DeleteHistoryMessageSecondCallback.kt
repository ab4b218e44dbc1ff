package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 辅助类：删除消息。
 */
class DeleteHistoryMessageSecondCallback(private val callback: ((Boolean) -> Unit)?) :
    V2TIMCallback {
    override fun onSuccess() {
        callback?.invoke(true)
    }

    /**
     * Error code and desc are dropped; a null callback ignores both outcomes.
     */
    override fun onError(code: Int, desc: String?) {
        callback?.invoke(false)
    }
}

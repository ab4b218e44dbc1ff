package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 辅助类：清除会话未读。
 */
class ClearUnreadCountCallback(
    private val resultCallback: ((Boolean) -> Unit)?,
) : V2TIMCallback {
    override fun onSuccess() {
        resultCallback?.invoke(true)
    }

    override fun onError(
        code: Int,
        desc: String?,
    ) {
        // Error code and desc are dropped; a null resultCallback ignores both outcomes.
        resultCallback?.invoke(false)
    }
}

/*
 * Reduces the SDK's message result to true on success or false on error; a null resultCallback
 * turns both outcomes into no-ops.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class InsertConversationCallback(private val resultCallback: ((Boolean) -> Unit)?) :
    V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
        resultCallback?.invoke(true)
    }

    override fun onError(code: Int, desc: String?) {
        resultCallback?.invoke(false)
    }
}

/*
 * Turns the result of a conversation group operation into true or false for an optional callback;
 * the per-conversation results are not inspected.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class SetConversationGroupCallback(
    private val resultCallback: ((Boolean) -> Unit)?
) : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
    override fun onSuccess(v2TIMConversationOperationResults: List<V2TIMConversationOperationResult>) {
        resultCallback?.invoke(true)
    }

    override fun onError(code: Int, desc: String?) {
        resultCallback?.invoke(false)
    }
}

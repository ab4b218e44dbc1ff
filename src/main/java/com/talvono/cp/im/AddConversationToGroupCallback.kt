package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 辅助类：添加会话到分组。
 */
class AddConversationToGroupCallback(
    private val resultCallback: ((Boolean) -> Unit)?,
) : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
    /**
     * Per-conversation results are not inspected; any SDK success reports true. A null
     * resultCallback ignores both outcomes.
     */
    override fun onSuccess(v2TIMConversationOperationResults: List<V2TIMConversationOperationResult>) {
        resultCallback?.invoke(true)
    }

    override fun onError(
        code: Int,
        desc: String?,
    ) {
        resultCallback?.invoke(false)
    }
}

package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Callback that discards both outcomes, for operations whose result is not needed.
 */
class SetConversationTagCallback : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
    override fun onError(code: Int, desc: String?) {

    }

    override fun onSuccess(t: List<V2TIMConversationOperationResult>?) {
    }

}

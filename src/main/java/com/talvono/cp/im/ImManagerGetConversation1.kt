/*
 * Turns the SDK value callback into a single lambda that gets the conversation on success.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback

class ImManagerGetConversation1(
    private val callback: (V2TIMConversation?) -> Unit
) : V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(t: V2TIMConversation?) {
        callback(t)
    }

    /**
     * The error code and description are dropped, so the lambda gets null.
     */
    override fun onError(code: Int, desc: String?) {
        callback(null)
    }
}

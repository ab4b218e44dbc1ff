package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * Reduces the SDK outcome to true or false; error code and desc are dropped.
 */
class DeleteGroupConversationCallback(private val resultCallback: (Boolean) -> Unit) : V2TIMCallback {
    
    override fun onSuccess() {
        resultCallback(true)
    }
    
    override fun onError(code: Int, desc: String?) {
        resultCallback(false)
    }
}

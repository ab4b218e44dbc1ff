package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * Reduces the SDK outcome to true or false; error code and desc are dropped.
 */
class ClearGroupHistoryCallback(private val onResultCallback: (Boolean) -> Unit) : V2TIMCallback {
    override fun onSuccess() {
        onResultCallback.invoke(true)
    }
    
    override fun onError(code: Int, desc: String?) {
        onResultCallback.invoke(false)
    }
}

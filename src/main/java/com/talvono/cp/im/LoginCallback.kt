/*
 * Maps a V2TIMCallback to one Boolean, true on success and false on error, with the error code and
 * text dropped.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMCallback

class LoginCallback(private val callback: (Boolean) -> Unit) : V2TIMCallback {
    override fun onSuccess() {
        callback.invoke(true)
    }

    override fun onError(code: Int, desc: String?) {
        callback.invoke(false)
    }
}

/*
 * Wraps a voice message. decode keeps the sound element for the duration and local path, and asks
 * the SDK for the download URL, which arrives asynchronously.
 */
package com.talvono.cp.im.ui.bean

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSoundElem
import com.tencent.imsdk.v2.V2TIMValueCallback

class SoundMessageBean : BaseMessageBean() {

    private var soundElem: V2TIMSoundElem? = null
    var url: String? = null

    override fun conversationDigest(): String = "[语音]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        soundElem = v2TIMMessage.soundElem
        soundElem?.getUrl(object : V2TIMValueCallback<String> {
            override fun onSuccess(t: String?) {
                // url stays null until this callback runs, and it also stays null if the request
                // fails.
                url = t
            }

            override fun onError(code: Int, desc: String) {

            }
        })
    }

    val duration: Int get() = soundElem?.duration ?: 0

    val path: String? get() = soundElem?.path

}

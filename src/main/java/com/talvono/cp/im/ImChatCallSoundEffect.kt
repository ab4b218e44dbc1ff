/*
 * Keeps the ringtone in step with the list of pending call entries. An empty list releases the
 * player. A non-empty list loops the calling sound unless a call is already running.
 */
package com.talvono.cp.im

import androidx.compose.runtime.State
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.voice.CallAudioPlayer

class ImChatCallSoundEffect(private val list: State<List<CustomImCallMessageContent>>) {
    fun invoke() {
        if (list.value.isEmpty()) {
            CallAudioPlayer.release()
        } else {
            if (!RtcManager.instance.isCalling) {
                CallAudioPlayer.playFromRaw(
                    MyApplication.instance,
                    R.raw.calling,
                    true
                )
            }
        }
    }
}

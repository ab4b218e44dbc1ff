/*
 * Waits 500 ms, then starts the calling sound from raw resources through CallAudioPlayer.
 */
package com.talvono.cp.im.voice

import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.voice.CallAudioPlayer
import kotlinx.coroutines.delay

internal suspend fun playCallingRingtone() {
    delay(500)
    CallAudioPlayer.playFromRaw(MyApplication.instance, R.raw.calling, true)
}

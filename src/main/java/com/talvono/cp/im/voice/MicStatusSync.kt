/*
 * Turns the RTC microphone on only when the state holds 1, and off for any other value.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.State

class MicStatusSync(
    private val activity: RtcGroupActivity,
    private val micStatus: State<Int>
) {
    operator fun invoke() {
        activity.rtcManager.setEnableMic(micStatus.value == 1)
    }
}

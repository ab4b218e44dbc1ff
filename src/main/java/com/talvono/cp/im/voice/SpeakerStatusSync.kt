/*
 * Enables the RTC speakerphone when the state holds 1, and disables it for any other value.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.State

class SpeakerStatusSync(
    private val activity: RtcGroupActivity,
    private val speakerStatus: State<Int>
) {
    operator fun invoke() {
        activity.rtcManager.setEnableSpeakerphone(speakerStatus.value == 1)
    }
}

/*
 * Waits one second, then finishes the activity and calls destroyRtc; it must run in a coroutine.
 */
package com.talvono.cp.im.voice

import kotlinx.coroutines.delay

internal suspend fun RtcActivity.finishAndDestroyAfterDelay() {
    delay(1000)
    finish()
    destroyRtc()
}

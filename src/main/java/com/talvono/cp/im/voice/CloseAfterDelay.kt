/*
 * Waits one second, then finishes the activity and tears down its call.
 */
package com.talvono.cp.im.voice

import kotlinx.coroutines.delay

suspend fun closeAfterDelay(activity: RtcGroupActivity) {
    delay(1000)
    activity.finish()
    activity.destroyRtc()
}

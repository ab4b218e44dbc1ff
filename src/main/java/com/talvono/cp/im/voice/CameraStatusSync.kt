/*
 * Pushes the camera state to the RTC manager, where 1 means on, then updates the local user's
 * frame entry so its first flag matches.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.State

import com.talvono.cp.extens.getUserInfo

import kotlinx.coroutines.CoroutineScope

class CameraStatusSync(
    private val activity: RtcGroupActivity,
    private val cameraStatus: State<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.rtcManager.setEnableCamera(cameraStatus.value == 1)
        // A missing user info turns the null id into the key "null" through toString.
        val userId = scope.getUserInfo()?.id.toString()
        // Keep the local user's frame entry in step with the camera state
        activity.frameLayoutMap[userId]?.let {
            activity.frameLayoutMap[userId] = Pair(cameraStatus.value == 1, it.second)
        }
    }
}

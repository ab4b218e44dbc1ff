/*
 * Replaces the running call with the one in callSession once microphone and camera are granted. It
 * ends the current session through RtcManager, dismisses the floating window and finishes any open
 * RtcActivity or RtcGroupActivity. It then starts the new call screen from MainActivity and
 * removes the entry from the view model. ImChatCallRequestAction builds it after the user
 * confirms.
 */
package com.talvono.cp.im

import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.voice.FloatingWindowManager
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.result.CallUser
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.util.ActivityStackManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.toast.Toaster

class ImChatCallPermissionCallback(
    private val fragment: ImDialogHelp.ImChatDialogFragment,
    private val callSession: CustomImCallMessageContent,
    private val owner: CallResult.CallUser?
) : OnPermissionCallback {
    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
        // A partial grant returns before anything is torn down, so the current call keeps running.
        if (!allGranted) {
            return
        }
        if (!RtcManager.instance.isGroup) {
            val targetId = RtcManager.instance.targetId ?: ""
            // The hang-up code is 1 when the running call has a positive callTime and 2 otherwise.
            // For example, 0 or a null value sends 2.
            val callTime = (RtcManager.instance.callTime.value as Long?) ?: 0L
            RtcManager.instance.sendHangUpMessage(
                RtcManager.instance.defaultType, targetId, "", "",
                if (callTime > 0) 1 else 2
            )
        }
        RtcManager.instance.destroy(fragment.requireActivity())
        FloatingWindowManager.dismissFloatingWindow()
        val rtcActivity = ActivityStackManager.getSingleton().getActivityForClass(RtcActivity::class.java)
        rtcActivity?.finish()
        val rtcGroupActivity =
            ActivityStackManager.getSingleton().getActivityForClass(RtcGroupActivity::class.java)
        rtcGroupActivity?.finish()
        // The new screen is launched with MainActivity, found in the activity stack, as its
        // context.
        val mainActivity = ActivityStackManager.getSingleton().getActivityForClass(MainActivity::class.java)
        if (!callSession.isGroup) {
            RtcActivity.launch(
                mainActivity!!,
                owner?.userId ?: "",
                owner?.username ?: "",
                owner?.head ?: "",
                callSession.data?.type ?: 1,
                false
            )
            fragment.viewModel.remove(callSession)
        } else {
            RtcGroupActivity.launch(
                mainActivity!!,
                callSession.targetId,
                callSession.data?.users?.map {
                    CallUser(
                        it.userId,
                        it.username,
                        it.head
                    )
                },
                isSend = false
            )
            fragment.viewModel.remove(callSession)
        }
    }

    /**
     * Every denial, permanent or not, shows the same toast and leaves the running call alone.
     */
    override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
        super.onDenied(permissions, doNotAskAgain)
        Toaster.show("获取权限失败")
    }
}

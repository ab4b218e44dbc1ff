/*
 * Handles a confirmed hang-up by ending the current call, closing the call screens and then taking
 * the same path as the no-call case. It hides the confirm dialog and sends a hang-up message only
 * for one-to-one calls. Then it destroys the RtcManager session and the floating window and
 * finishes any RtcActivity or RtcGroupActivity found in the stack. Last, it clears the invite
 * extra and calls type1.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState
import com.talvono.cp.util.ActivityStackManager

internal class HangUpAndLeaveAction(
    private val activity: RtcActivity,
    private val isRestoreState: Boolean,
    private val defaultType: Int,
    private val isSend: Boolean,
    private val targetId: String,
    private val name: String,
    private val image: String,
    private val isShowConfirmDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowConfirmDialogState.value = false
        if (!RtcManager.instance.isGroup) {
            // The last argument is 1 when callTime is positive, otherwise 2. For example, a null
            // callTime counts as 0L, so 2 is sent.
            RtcManager.instance.sendHangUpMessage(
                RtcManager.instance.defaultType,
                RtcManager.instance.targetId ?: "",
                "",
                "",
                if ((RtcManager.instance.callTime.value ?: 0L) > 0L) 1 else 2
            )
        }
        RtcManager.instance.destroy(activity)
        FloatingWindowManager.dismissFloatingWindow()
        val requireActivity =
            ActivityStackManager.getSingleton().getActivityForClass(RtcActivity::class.java, activity)
        requireActivity?.finish()
        val rtcGroupActivity = ActivityStackManager.getSingleton().getActivityForClass(RtcGroupActivity::class.java)
        rtcGroupActivity?.finish()
        activity.intent.removeExtra("invite")
        activity.type1(isRestoreState, defaultType, isSend, targetId, name, image)
    }
}

/*
 * Runs when the user agrees to end the current call. It closes the dialog, destroys the active
 * call, dismisses the floating window and finishes any open RtcActivity and other group call
 * screen. It then removes the invite extra and calls type1, as CallingCheckAction does when no
 * call is active.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState
import com.talvono.cp.util.ActivityStackManager

// 确认操作
class ConfirmHangUpAction(
    private val activity: RtcGroupActivity,
    private val isSend: Boolean,
    private val isRestoreState: Boolean,
    private val targetId: String?,
    private val isShowConfirmDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowConfirmDialogDelegate.value = false
        //销毁rtc通话
        RtcManager.instance.destroy(activity)
        //关闭悬浮窗
        FloatingWindowManager.dismissFloatingWindow()
        //关闭拨号界面,接听界面
        ActivityStackManager.getSingleton().getActivityForClass(RtcActivity::class.java)?.finish()
        ActivityStackManager.getSingleton()
            .getActivityForClass(RtcGroupActivity::class.java, activity)?.finish()
        activity.intent.removeExtra("invite")
        activity.type1(isSend, isRestoreState, targetId)
    }
}

/*
 * Guards entry to a group call. If a call is already in progress, it only raises the confirm
 * dialog flag and returns. Otherwise it drops the invite extra and passes the launch flags on to
 * type1.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState

// 通话检查函数
class CallingCheckAction(
    private val activity: RtcGroupActivity,
    private val isSend: Boolean,
    private val isRestoreState: Boolean,
    private val targetId: String?,
    private val isShowConfirmDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (RtcManager.instance.isCalling) {
            isShowConfirmDialogDelegate.value = true
            return
        }
        activity.intent.removeExtra("invite")
        activity.type1(isSend, isRestoreState, targetId)
    }
}

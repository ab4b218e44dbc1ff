/*
 * Click handler for hang-up or leave: during a call it only opens the confirm dialog.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState

internal class ConfirmHangUpOrLeaveAction(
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
        if (RtcManager.instance.isCalling) {
            isShowConfirmDialogState.value = true
        } else {
            // Outside a call, the invite extra is dropped from the activity's intent before type1
            // is called with the captured arguments.
            activity.intent.removeExtra("invite")
            activity.type1(isRestoreState, defaultType, isSend, targetId, name, image)
        }
    }
}

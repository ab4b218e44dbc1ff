/*
 * Hides the hang-up confirmation dialog by clearing its flag in the view model.
 */
package com.talvono.cp.im.voice

class ClearHangUpDialogAction(
    private val activity: RtcGroupActivity
):()->Unit{
    override fun invoke() {
        //隐藏确认挂断弹窗
        activity.viewModel.setShowConfirmHangUpDialog(false)
    }
}

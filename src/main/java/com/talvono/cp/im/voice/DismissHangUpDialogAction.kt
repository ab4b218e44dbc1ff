/*
 * Handler that clears the hang-up confirmation flag in the activity's view model.
 */
package com.talvono.cp.im.voice

internal class DismissHangUpDialogAction(
    private val activity: RtcActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowConfirmHangUpDialog(false)
    }
}

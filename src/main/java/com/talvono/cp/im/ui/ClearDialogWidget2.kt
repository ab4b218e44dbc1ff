/*
 * Like ClearDialogWidget1, invoking it only sets the view model's dialogWidget to null.
 */
package com.talvono.cp.im.ui

class ClearDialogWidget2(
    private val activity: GroupChatActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.viewModel.dialogWidget = null
    }
}

/*
 * Callable that closes the call dialog by clearing the view model's showCallDialog flag.
 */
package com.talvono.cp.im.ui

class HideCallDialogAction(
    private val activity: C2CChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showCallDialog = false
    }
}

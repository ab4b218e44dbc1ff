/*
 * Callback that clears the view model's referred message by setting it to null.
 */
package com.talvono.cp.im.ui

internal class ClearReferredMessageAction(
    private val activity: GroupChatActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setReferredMessage(null)
    }
}

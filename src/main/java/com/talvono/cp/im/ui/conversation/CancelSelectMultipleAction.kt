/*
 * Click-handler object that switches the activity's view model out of multi-select mode.
 */
package com.talvono.cp.im.ui.conversation

class CancelSelectMultipleAction(private val activity: SelectConversationActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setSelectMultiple(false)
    }
}

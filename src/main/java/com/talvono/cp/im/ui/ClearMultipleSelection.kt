/*
 * Click handler that turns multi-select mode off in the activity's view model.
 */
package com.talvono.cp.im.ui

class ClearMultipleSelection(private val activity: ConversationListActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setSelectMultiple(false)
    }
}

/*
 * Passes each new search string to the activity's view model.
 */
package com.talvono.cp.ui.im.groupaite

internal class SetSearchTextAction(private val activity: GroupMemberAiteActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setSearchText(it)
    }
}

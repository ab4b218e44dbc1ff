/*
 * Passes each search text change on to the activity's view model.
 */
package com.talvono.cp.ui.msg.creategroup

internal class SelectFriendsSearchAction(private val activity: SelectFriendsActivity): (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setSearchText(it)
    }
}

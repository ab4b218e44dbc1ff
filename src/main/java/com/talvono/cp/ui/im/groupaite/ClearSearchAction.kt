/*
 * Clears the search by setting the view model's search text to empty.
 */
package com.talvono.cp.ui.im.groupaite

internal class ClearSearchAction(private val activity: GroupMemberAiteActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setSearchText("")
    }
}

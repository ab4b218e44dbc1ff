/*
 * Forwards each search box edit to the view model's search text.
 */
package com.talvono.cp.ui.im.groupmember

internal class SearchTextChangeAction(private val activity: GroupMemberActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        activity.viewModel.setSearchText(text)
    }

}

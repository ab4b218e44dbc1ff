/*
 * Forwards each change of the search text to the activity's view model.
 */
package com.talvono.cp.im.ui

class SearchTextListener(private val activity: ConversationListActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setSearchText(it)
    }
}

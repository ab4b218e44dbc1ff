/*
 * Text-field callback object that forwards each edited search string to the view model.
 */
package com.talvono.cp.im.ui.conversation

class SearchTextChanged(private val activity: SelectConversationActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.viewModel.setSearchText(it)
    }
}

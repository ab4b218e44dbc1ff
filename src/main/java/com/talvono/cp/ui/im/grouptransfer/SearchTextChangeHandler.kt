/*
 * Callback that forwards each new input text to the view model's search text.
 */
package com.talvono.cp.ui.im.grouptransfer

class SearchTextChangeHandler(private val activity: GroupTransferActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.viewModel.setSearchText(it)
    }
}

/*
 * Turns on the view model's multipleChoice flag when invoked; nothing here turns it off.
 */
package com.talvono.cp.im.ui

class MultipleChoiceAction15(
    private val activity: GroupChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.multipleChoice = true
    }
}

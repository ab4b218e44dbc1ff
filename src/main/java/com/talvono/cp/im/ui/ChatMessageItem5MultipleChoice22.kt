/*
 * Callback that switches the activity's view model into multiple-choice mode.
 */
package com.talvono.cp.im.ui

class ChatMessageItem5MultipleChoice22(
    private val activity: C2CChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}

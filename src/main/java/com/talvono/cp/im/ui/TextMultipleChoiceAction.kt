/*
 * Callback that switches the chat view model into multiple-choice mode.
 */
package com.talvono.cp.im.ui

class TextMultipleChoiceAction(private val activity: C2CChatActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }

}

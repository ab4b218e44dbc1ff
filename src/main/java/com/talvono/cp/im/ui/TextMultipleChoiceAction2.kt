/*
 * Callback that also switches the chat view model into multiple-choice mode.
 */
package com.talvono.cp.im.ui

class TextMultipleChoiceAction2(private val activity: C2CChatActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }

}

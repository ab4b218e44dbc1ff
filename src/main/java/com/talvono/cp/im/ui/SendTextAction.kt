/*
 * Callback that sends the text field's value through the view model, reading the state when
 * invoked rather than when constructed.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

internal class SendTextAction(
    private val activity: GroupChatActivity,
    private val text: State<TextFieldValue>
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.sendMessageText(text.value)
    }
}

/*
 * Text-change callback that forwards each new field value, including its selection, to the view
 * model.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.text.input.TextFieldValue

internal class SetTextAction(private val activity: GroupChatActivity) : (TextFieldValue) -> Unit {

    override fun invoke(str: TextFieldValue) {
        activity.viewModel.setText(str)
    }
}

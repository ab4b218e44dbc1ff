/*
 * Passes each edited text field value, selection included, to the view model's setText.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.text.input.TextFieldValue

class ChatTextChanged(private val activity: C2CChatActivity) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        activity.viewModel.setText(value)
    }
}

/*
 * Inserts the given string into the current text field value with the insert extension and passes
 * the result to the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

import com.talvono.cp.extens.insert

class InsertTextHandler(
    private val activity: GroupChatActivity,
    private val text: State<TextFieldValue>
) : (String) -> Unit {
    override fun invoke(character: String) {
        activity.viewModel.setText(text.value.insert(character))
    }
}

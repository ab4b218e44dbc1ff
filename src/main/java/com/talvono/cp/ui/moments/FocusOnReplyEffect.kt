/*
 * When a reply target is set in isComment, moves focus to the input tied to focusRequester and
 * shows the keyboard if one is available; otherwise does nothing.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

class FocusOnReplyEffect(
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val isComment: MutableState<Map<String, String>?>
) {
    fun execute() {
        if (isComment.value != null) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }
}

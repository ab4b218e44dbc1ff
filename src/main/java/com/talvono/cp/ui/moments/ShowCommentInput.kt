/*
 * Opens the comment input in steps 100ms apart: focus the field, show the keyboard, then set
 * state, which enables the clearing check in the positioned handler.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun showCommentInput(
    focusRequester: FocusRequester,
    keyboard: SoftwareKeyboardController?,
    state: MutableState<Boolean>,
) {
    delay(100)
    focusRequester.requestFocus()
    delay(100)
    keyboard?.show()
    delay(100)
    state.value = true
}

/*
 * Hides the keyboard, then suspends for 200 ms, then sets whether the bottom menu shows.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

private suspend fun hideKeyboardThenSetMenu(
    keyboardController: SoftwareKeyboardController?,
    show: Boolean,
    isShowBottomMenu: MutableState<Boolean>
) {
    keyboardController?.hide()
    delay(200)
    // This runs only after the delay, and never runs if the calling coroutine is cancelled during
    // it.
    isShowBottomMenu.value = show
}

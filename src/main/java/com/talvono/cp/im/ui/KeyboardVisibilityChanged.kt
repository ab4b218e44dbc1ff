/*
 * Shows or hides the bottom menu, always closing the emoji panel first. Opening the menu while the
 * keyboard is up runs in a coroutine that hides the keyboard and waits 200 ms; every other case
 * sets the menu state at once.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeyboardVisibilityChanged(private val scope: CoroutineScope,
                                private val isShowBottomEmoji: MutableState<Boolean>,
                                private val isShowKeyboard: State<Boolean>,
                                private val keyboardController: SoftwareKeyboardController?,
                                private val isShowBottomMenu: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        isShowBottomEmoji.value = false
        if (isShowKeyboard.value && isVisible) {
            // Hide the keyboard first and give it time to close before showing the menu
            scope.launch {
                // A null controller skips the hide, but the delay still runs.
                keyboardController?.hide()
                delay(200)
                isShowBottomMenu.value = isVisible
            }
        } else {
            isShowBottomMenu.value = isVisible
        }
    }
}

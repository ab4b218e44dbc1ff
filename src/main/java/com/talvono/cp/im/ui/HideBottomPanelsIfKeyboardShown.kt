/*
 * Closes both bottom panels by setting their states to false while the keyboard state is true, and
 * otherwise leaves them as they are.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun hideBottomPanelsIfKeyboardShown(
    isShowKeyboard: State<Boolean>,
    isShowBottomMenu: MutableState<Boolean>,
    isShowBottomEmoji: MutableState<Boolean>,
) {
    if (isShowKeyboard.value) {
        isShowBottomMenu.value = false
        isShowBottomEmoji.value = false
    }
}

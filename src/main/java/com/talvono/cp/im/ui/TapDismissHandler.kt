/*
 * Tap handler that hides the keyboard when a controller exists and closes both bottom panels; the
 * tap offset is ignored.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class TapDismissHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val isShowBottomMenu: MutableState<Boolean>,
    private val isShowBottomEmoji: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // A null controller skips only the hide step, and both panels still close.
        keyboardController?.hide()
        isShowBottomMenu.value = false
        isShowBottomEmoji.value = false
    }
}

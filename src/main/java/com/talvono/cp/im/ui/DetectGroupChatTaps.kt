/*
 * Pointer-input handler: on any single tap it hides the software keyboard and closes both the
 * bottom menu and the emoji panel.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun PointerInputScope.detectGroupChatTaps(
    keyboardController: SoftwareKeyboardController?,
    isShowBottomMenu: MutableState<Boolean>,
    isShowBottomEmoji: MutableState<Boolean>
) {
    // With a null keyboard controller, hiding is skipped, but both panels still close.
    detectTapGestures(onTap = {
        keyboardController?.hide()
        isShowBottomMenu.value = false
        isShowBottomEmoji.value = false
    })
}

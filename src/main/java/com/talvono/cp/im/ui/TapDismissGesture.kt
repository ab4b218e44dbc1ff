/*
 * Pointer-input block that waits for taps; each tap hides the soft keyboard and closes the bottom
 * menu and emoji panels.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun PointerInputScope.detectTapDismiss(
    keyboardController: SoftwareKeyboardController?,
    isShowBottomMenu: MutableState<Boolean>,
    isShowBottomEmoji: MutableState<Boolean>
) {
    // detectTapGestures keeps listening until the pointer input is cancelled, so this call does
    // not return while the gesture is active.
    detectTapGestures(
        onTap = TapDismissHandler(keyboardController, isShowBottomMenu, isShowBottomEmoji)
    )
}

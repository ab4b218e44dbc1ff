/*
 * Installs a tap detector in a pointer-input scope that hides the soft keyboard on every tap; a
 * null controller makes taps do nothing.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun PointerInputScope.detectTapsToHideKeyboard(
    keyboardController: SoftwareKeyboardController?,
) {
    detectTapGestures(
        onTap = KeyboardHideOnTap(keyboardController = keyboardController)
    )
}

/*
 * Adds a tap detector to a pointer input scope so that any tap hides the software keyboard, using
 * HideKeyboardOnTap.
 */
package com.talvono.cp.ui.login

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class TapToHideKeyboard(
    private val keyboardController: SoftwareKeyboardController?
) {
    /**
     * Suspends while it detects taps, so it runs until its pointer input coroutine is cancelled.
     */
    suspend fun PointerInputScope.awaitTapToHideKeyboard() {
        detectTapGestures(onTap = HideKeyboardOnTap(keyboardController))
    }
}

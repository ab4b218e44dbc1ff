/*
 * Suspending pointer-input extension that hides the software keyboard whenever a tap is detected;
 * with a null controller, taps hide nothing.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun PointerInputScope.hideKeyboardOnTap(keyboardController: SoftwareKeyboardController?) {
    detectTapGestures(onTap = { keyboardController?.hide() })
}

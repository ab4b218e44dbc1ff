/*
 * Tap handler that hides the software keyboard; it ignores the tap position and does nothing when
 * the controller is null.
 */
package com.talvono.cp.ui.login

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardOnTap(
    private val keyboardController: SoftwareKeyboardController?
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        keyboardController?.hide()
    }
}

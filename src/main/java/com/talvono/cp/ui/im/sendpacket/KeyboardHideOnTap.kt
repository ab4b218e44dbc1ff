/*
 * Tap callback that ignores the tap position and hides the soft keyboard, doing nothing when the
 * controller is null.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class KeyboardHideOnTap(
    val keyboardController: SoftwareKeyboardController?,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        keyboardController?.hide()
    }

}

/*
 * Tap callback that ignores the tap position.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

class TapDismissHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val isComment: MutableState<Map<String, String>?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Hides the soft keyboard if a controller was provided, then sets isComment to null.
        keyboard?.hide()
        isComment.value = null
    }
}

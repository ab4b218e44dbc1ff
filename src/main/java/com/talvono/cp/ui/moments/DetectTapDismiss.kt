/*
 * Suspends while listening for taps in this pointer scope, passing each one to TapDismissHandler.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun PointerInputScope.detectTapDismiss(
    keyboard: SoftwareKeyboardController?,
    isComment: MutableState<Map<String, String>?>,
) {
    // Only onTap is supplied, so double taps and long presses get no handling here.
    detectTapGestures(onTap = TapDismissHandler(keyboard, isComment))
}

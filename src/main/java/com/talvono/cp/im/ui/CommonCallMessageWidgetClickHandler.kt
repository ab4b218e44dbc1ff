/*
 * Turns a no-argument click callback into a handler that takes a tap offset and ignores the
 * position.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset

internal class CommonCallMessageWidgetClickHandler(private val onClick: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onClick.invoke()
    }
}

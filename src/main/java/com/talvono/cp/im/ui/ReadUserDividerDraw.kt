/*
 * Row divider painter: it draws the content first so that the line lands on top of it.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp

// Draws the content, then a thin line along its bottom edge.
internal object ReadUserDividerDraw : (ContentDrawScope) -> Unit {

    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        // The stroke is 0.5dp in pixels at the current density, e.g. 1.5px at density 3.
        val strokeWidth = with(scope) { Dp(0.5f).toPx() }
        // The line sits on the bottom edge, so half of the stroke falls below the drawn bounds.
        val y = scope.size.height
        scope.drawLine(
            color = Color(0xFFF2F2F2),
            start = Offset(0f, y),
            end = Offset(scope.size.width, y),
            strokeWidth = strokeWidth
        )
    }
}

/*
 * Supplies the drawWithContent block that gives each result row its separator: the row's own
 * content first, then a light 1dp line.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

/**
 * Draws the content and a 1dp line just below it.
 */
internal object SearchResultDivider : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        val borderWidth = drawWithContent.run { 1.dp.toPx() }
        // The line's y is the height plus one stroke width, so at density 3 a 40px row gets it at
        // y 43, below the row's bounds.
        drawWithContent.drawLine(
            color = Color(0xFFF2F3F4),
            strokeWidth = borderWidth,
            start = Offset(0f,  drawWithContent.size.height + borderWidth),
            end = Offset(drawWithContent.size.width, drawWithContent.size.height + borderWidth)
        )
    }
}

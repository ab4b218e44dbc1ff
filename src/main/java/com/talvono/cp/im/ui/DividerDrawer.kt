/*
 * Singleton draw lambda whose function type fits a draw-with-content modifier: it paints the
 * wrapped content first, then a light-grey divider over it.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

// Draws the content, then a 1dp line just below its bottom edge.
internal object DividerDrawer : (ContentDrawScope) -> Unit {

    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        // Density-scaled stroke: at density 2 it is 2px thick, and the line's centre sits 2px
        // below the bottom edge, outside the content bounds.
        val strokeWidth = with(drawWithContent) { 1.dp.toPx() }
        drawWithContent.drawLine(
            Color(0xFFF2F3F4),
            Offset(0f, drawWithContent.size.height + strokeWidth),
            Offset(drawWithContent.size.width, drawWithContent.size.height + strokeWidth),
            strokeWidth = strokeWidth
        )
    }

}

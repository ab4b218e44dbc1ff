/*
 * Draws the node's content, then a thin line spanning the full width along its bottom edge.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal object MessageOperationDividerDrawer : (ContentDrawScope) -> Unit {

    override fun invoke(drawWithContent: ContentDrawScope) {
        // The content is drawn first so that the divider paints over it.
        drawWithContent.drawContent()

        // 0.5 dp at density 2 gives 1 px.
        val strokeWidth = with(drawWithContent) { 0.5.dp.toPx() }
        val maxWidth = drawWithContent.size.width
        val yAxis = drawWithContent.size.height

        drawWithContent.drawLine(
            start = Offset(0f, yAxis),
            end = Offset(maxWidth, yAxis),
            color = Color(0xFFF2F2F2),
            strokeWidth = strokeWidth
        )
    }
}

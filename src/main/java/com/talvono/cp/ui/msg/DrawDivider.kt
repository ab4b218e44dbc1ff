/*
 * Draws a row's content and then a 1dp light-grey line along its bottom edge, but only when a next
 * item exists.
 */
package com.talvono.cp.ui.msg

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import com.talvono.cp.dao.entity.ConversationEntity

/**
 * 绘制分隔线
 */
class DrawDivider(private val nextItem: ConversationEntity?) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        // The content is drawn first, so the divider is painted on top of it.
        drawScope.drawContent()

        // 绘制分隔线（除了最后一项）
        if (nextItem != null) {
            val strokeWidth = with(drawScope) { 1.dp.toPx() }
            val startX = with(drawScope) { 88.dp.toPx() }
            // For example, at density 2 and a width of 720px, the line runs from x=176 to x=696.
            val endX = drawScope.size.width - with(drawScope) { 12.dp.toPx() }

            drawScope.drawLine(
                color = Color(0xFFF2F2F2),
                start = Offset(startX, drawScope.size.height),
                end = Offset(endX, drawScope.size.height),
                strokeWidth = strokeWidth
            )
        }
    }

}

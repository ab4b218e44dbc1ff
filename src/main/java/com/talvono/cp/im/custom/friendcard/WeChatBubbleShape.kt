/*
 * Builds a Compose outline for a chat bubble: a rounded rectangle with a small tail on one side.
 * createOutline converts dp to pixels with the given density. It then traces one closed path
 * clockwise from the top edge through the top-right corner, right edge, bottom-right corner,
 * bottom edge, bottom-left corner and left edge back to the top-left corner. When isSelf is true,
 * the body is narrowed by triSize on the right and the tail sits on the right edge. Otherwise the
 * body is shifted right by triSize and the tail sits on the left.
 */
package com.talvono.cp.im.custom.friendcard

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * 自定义气泡形状，复刻微信聊天气泡样式。
 * @param cornerRadius 气泡的圆角半径
 * @param triangleSize 三角形的大小
 * @param isSelf 是否是自己发送的消息，决定三角在左或右
 */
class WeChatBubbleShape private constructor(
    private val cornerRadius: Dp,
    private val triangleSize: Dp,
    private val isSelf: Boolean
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val radius = with(density) { cornerRadius.toPx() }
        val triSize = with(density) { triangleSize.toPx() }
        val triYOffset = with(density) { 6.dp.toPx() }
        // The tail centre sits 6dp below where the top corner ends, clamped between radius+2 and
        // height−radius−2 px. For example, with radius 16px and density 2 (6dp = 12px), the centre
        // is 28; at height 40 the upper bound is 22, so it moves to 22. coerceIn throws when the
        // height is under 2·radius+4.
        val triCenterY = (radius + triYOffset).coerceIn(radius + 2f, size.height - radius - 2f)
        val triTopY = triCenterY - triSize / 2
        val triBottomY = triCenterY + triSize / 2

        val path = Path().apply {
            moveTo(if (isSelf) 0f + radius else triSize + radius, 0f)
            lineTo(if (isSelf) size.width - triSize - radius else size.width - radius, 0f)
            // Angles run clockwise from the positive x axis with y pointing down, so 270→360 turns
            // from the top edge to the right edge inside a 2·radius square.
            arcTo(
                rect = if (isSelf) {
                    Rect(size.width - triSize - 2 * radius, 0f, size.width - triSize, 2 * radius)
                } else {
                    Rect(size.width - 2 * radius, 0f, size.width, 2 * radius)
                },
                startAngleDegrees = 270f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            if (isSelf) {
                lineTo(size.width - triSize, triTopY)
                val offX = triSize / 3
                val offY = 2f
                // Two quadratic curves meet at the tip on the outer edge; their control points sit
                // triSize/3 inward and 2px above and below the centre, bowing the tail sides
                // slightly.
                quadraticBezierTo(
                    size.width - offX, triCenterY - offY,
                    size.width, triCenterY
                )
                quadraticBezierTo(
                    size.width - offX, triCenterY + offY,
                    size.width - triSize, triBottomY
                )
                lineTo(size.width - triSize, size.height - radius)
            } else {
                lineTo(size.width, size.height - radius)
            }

            // Bottom-right corner, swept from 0 to 90 degrees in a square of the same width as the
            // top-right one but at the bottom.
            arcTo(
                rect = if (isSelf) {
                    Rect(
                        size.width - triSize - 2 * radius,
                        size.height - 2 * radius,
                        size.width - triSize,
                        size.height
                    )
                } else {
                    Rect(
                        size.width - 2 * radius,
                        size.height - 2 * radius,
                        size.width,
                        size.height
                    )
                },
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            lineTo(
                if (isSelf) 0f + radius else triSize + radius,
                size.height
            )

            arcTo(
                rect = if (isSelf) {
                    Rect(0f, size.height - 2 * radius, 2 * radius, size.height)
                } else {
                    Rect(triSize, size.height - 2 * radius, triSize + 2 * radius, size.height)
                },
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            if (isSelf) {
                lineTo(0f, radius)
            } else {
                // Mirror of the right-side tail with its tip at x = 0, drawn bottom to top because
                // the path runs clockwise.
                lineTo(triSize, triBottomY)
                val offX = triSize / 3
                val offY = 2f
                quadraticBezierTo(
                    offX, triCenterY + offY,
                    0f, triCenterY
                )
                quadraticBezierTo(
                    offX, triCenterY - offY,
                    triSize, triTopY
                )
                lineTo(triSize, radius)
            }

            // This arc ends at the path's starting point, so close() adds no visible segment.
            arcTo(
                rect = if (isSelf) {
                    Rect(0f, 0f, 2 * radius, 2 * radius)
                } else {
                    Rect(triSize, 0f, triSize + 2 * radius, 2 * radius)
                },
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            close()
        }

        return Outline.Generic(path)
    }
}

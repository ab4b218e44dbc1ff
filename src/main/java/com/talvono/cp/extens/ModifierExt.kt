/*
 * Compose modifier extensions that add a click handler with no press indication and draw a rounded
 * rectangle with a triangular pointer behind content. arrowBoxBackground keeps the rectangle at
 * the full layout bounds and draws the pointer outside them. enhancedArrowBubble shrinks the
 * rectangle by arrowSize on the pointer's side so the pointer fits inside the bounds, and paints a
 * blurred shadow under the fill. Both choose the pointer's geometry from the ArrowPosition subtype
 * and its offset. Any other subtype falls to an else branch and draws no pointer, so only the
 * plain rounded rectangle appears. No state is shared between them.
 */
package com.talvono.cp.extens

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Passing null as indication suppresses the ripple and any other press feedback, while clicks
 * still go to onClick. When enabled is false, the click handler is not invoked.
 */
fun Modifier.clickableNoRipper(enabled: Boolean = true, onClick: () -> Unit): Modifier {
    return this.then(
        Modifier.clickable(indication = null, interactionSource = MutableInteractionSource(), enabled = enabled, onClick = onClick)
    )
}

/**
 * The pointer's tip lies arrowHeight beyond the edge it sits on, outside the layout bounds, so it
 * draws over whatever is next to it unless room is left there. arrowWidth is the pointer's base
 * length along that edge. Start and End positions measure offset inward from the corner radius.
 * Center positions shift the pointer from the midpoint of the edge.
 */
fun Modifier.arrowBoxBackground(
    arrowHeight: Dp = 10.dp,
    arrowWidth: Dp = 16.dp,
    arrowPosition: ArrowPosition = ArrowPosition.TopCenter(),
    backgroundColor: Color = Color.White,
    cornerRadius: Dp = 4.dp,
) = composed {
    // drawWithCache builds both paths once and reuses them on each draw until the size changes,
    // rather than rebuilding them every frame.
    drawWithCache {
        val arrowHeightPx = arrowHeight.toPx()
        val arrowWidthPx = arrowWidth.toPx()
        val cornerRadiusPx = cornerRadius.toPx()

        val totalPath = Path()
        val arrowPath = Path()

        // The rounded rectangle spans exactly the layout bounds, from Offset.Zero to size.
        totalPath.addRoundRect(
            RoundRect(
                rect = Rect(Offset.Zero, size), cornerRadius = CornerRadius(cornerRadiusPx)
            )
        )

        when (arrowPosition) {
            is ArrowPosition.TopStart -> {
                // The base starts just past the rounded corner. With cornerRadius 4, offset 0 and
                // arrowWidth 16 at density 1, the base runs from x=4 to x=20 and the tip sits at
                // (12, -10).
                val originX = cornerRadiusPx + arrowPosition.offset.toPx()
                arrowPath.moveTo(x = originX, y = 0f)
                arrowPath.lineTo(
                    x = originX + arrowWidthPx / 2, y = -arrowHeightPx
                )
                arrowPath.lineTo(x = originX + arrowWidthPx, y = 0f)
            }

            is ArrowPosition.TopCenter -> {
                // With a width of 200, offset 0 and arrowWidth 16, the base runs from 92 to 108
                // and the tip sits at (100, -10).
                val originX = size.width / 2 + arrowPosition.offset.toPx()
                arrowPath.moveTo(x = originX - arrowWidthPx / 2, y = 0f)
                arrowPath.lineTo(x = originX, y = -arrowHeightPx)
                arrowPath.lineTo(x = originX + arrowWidthPx / 2, y = 0f)
            }

            is ArrowPosition.TopEnd -> {
                // Mirrors TopStart from the right edge, with a positive offset moving the pointer
                // left. With a width of 200 and cornerRadius 4, originX is 196, so the base runs
                // from 180 to 196.
                val originX = size.width - cornerRadiusPx - arrowPosition.offset.toPx()
                arrowPath.moveTo(x = originX - arrowWidthPx, y = 0f)
                arrowPath.lineTo(
                    x = originX - arrowWidthPx / 2, y = -arrowHeightPx
                )
                arrowPath.lineTo(x = originX, y = 0f)
            }

            is ArrowPosition.BottomStart -> {
                val originX = cornerRadiusPx + arrowPosition.offset.toPx()
                // The same shapes as the top cases, flipped: the base sits on y = size.height and
                // the tip is arrowHeight below it.
                arrowPath.moveTo(x = originX, y = size.height)
                arrowPath.lineTo(
                    x = originX + arrowWidthPx / 2, y = size.height + arrowHeightPx
                )
                arrowPath.lineTo(x = originX + arrowWidthPx, y = size.height)
            }

            is ArrowPosition.BottomCenter -> {
                val originX = size.width / 2 + arrowPosition.offset.toPx()
                arrowPath.moveTo(x = originX - arrowWidthPx / 2, y = size.height)
                arrowPath.lineTo(x = originX, y = size.height + arrowHeightPx)
                arrowPath.lineTo(x = originX + arrowWidthPx / 2, y = size.height)
            }

            is ArrowPosition.BottomEnd -> {
                val originX = size.width - cornerRadiusPx - arrowPosition.offset.toPx()
                arrowPath.moveTo(x = originX - arrowWidthPx, y = size.height)
                arrowPath.lineTo(
                    x = originX - arrowWidthPx / 2, y = size.height + arrowHeightPx
                )
                arrowPath.lineTo(x = originX, y = size.height)
            }

            is ArrowPosition.LeftCenter -> {
                // For side pointers, arrowWidth runs vertically along the edge and arrowHeight
                // extends outward. Here the tip lies at x = -arrowHeight, left of the bounds.
                val originY = size.height / 2 + arrowPosition.offset.toPx()
                arrowPath.moveTo(x = 0f, y = originY - arrowWidthPx / 2)
                arrowPath.lineTo(x = -arrowHeightPx, y = originY)
                arrowPath.lineTo(x = 0f, y = originY + arrowWidthPx / 2)
            }

            is ArrowPosition.RightCenter -> {
                val originY = size.height / 2 + arrowPosition.offset.toPx()
                // The base sits on the right edge and the tip lies arrowHeight past size.width.
                val originX = size.width
                arrowPath.moveTo(x = originX, y = originY - arrowWidthPx / 2)
                arrowPath.lineTo(x = originX + arrowHeightPx, y = originY)
                arrowPath.lineTo(x = originX, y = originY + arrowWidthPx / 2)
            }

            else -> Unit
        }
        // Closing the path turns the two strokes into a filled triangle. For an unmatched position
        // the path stays empty, and closing it adds nothing.
        arrowPath.close()

        // Merging the triangle into the rectangle path lets a single drawPath fill both in the
        // same colour.
        totalPath.addPath(arrowPath)

        // The fill is drawn behind the composable's own content.
        onDrawBehind {
            drawPath(totalPath, backgroundColor)
        }
    }
}

/**
 * Unlike arrowBoxBackground, this keeps the whole bubble inside the layout bounds. The pointer is
 * an isosceles triangle with a base of 2 × arrowSize and a height of arrowSize, and the rectangle
 * gives up that height on the pointer's side. arrowPosition has no default and must be given.
 */
fun Modifier.enhancedArrowBubble(
    arrowPosition: ArrowPosition,
    cornerRadius: Dp = 10.dp,
    arrowSize: Dp = 10.dp,
    shadowBlurRadius: Dp = 8.dp, // 阴影模糊半径
    shadowColor: Color = Color.Black, // 阴影颜色
    shadowAlpha: Float = 0.3f, // 阴影透明度
    backgroundColor: Color = Color.White, // 背景颜色
) = composed {
    // drawBehind runs this whole block, including building the path and the Paint, on every draw.
    Modifier.drawBehind {
        // 圆角半径、箭头尺寸和模糊半径
        val cornerRadiusPx = cornerRadius.toPx()
        val arrowSizePx = arrowSize.toPx()
        val shadowBlurRadiusPx = shadowBlurRadius.toPx()

        // 创建背景路径
        val bubblePath = Path()

        // 根据箭头位置调整气泡内容的坐标
        when (arrowPosition) {
            is ArrowPosition.TopStart -> {
                // Adding arrowSizePx places the tip so that the base's left end lands at offset.
                // With offset 0 and arrowSize 10, the base spans x=0 to x=20 and the tip sits at
                // (10, 0).
                val arrowOffsetPx = arrowPosition.offset.toPx() + arrowSizePx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = arrowSizePx,
                        right = size.width,
                        bottom = size.height,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                bubblePath.moveTo(arrowOffsetPx - arrowSizePx, arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowOffsetPx + arrowSizePx, arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowOffsetPx, 0f) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.TopCenter -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                // With a width of 200, offset 0 and arrowSize 10, the base spans x=190 to x=210 at
                // y=10, and the tip sits at (100, 0) — here arrowCenterX is 100, so the base
                // actually spans 90 to 110.
                val arrowCenterX = size.width / 2 + arrowOffsetPx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = arrowSizePx,
                        right = size.width,
                        bottom = size.height,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                bubblePath.moveTo(arrowCenterX - arrowSizePx, arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowCenterX + arrowSizePx, arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowCenterX, 0f) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.TopEnd -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                // With a width of 200, arrowSize 10 and offset 0, arrowCenterX is 190, so the base
                // spans 180 to 200 and ends flush with the right edge.
                val arrowCenterX = size.width - arrowSizePx - arrowOffsetPx // 右上角箭头
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = arrowSizePx,
                        right = size.width,
                        bottom = size.height,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                bubblePath.moveTo(arrowCenterX - arrowSizePx, arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowCenterX + arrowSizePx, arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowCenterX, 0f) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.BottomStart -> {
                val arrowOffsetPx = arrowPosition.offset.toPx() + arrowSizePx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = 0f,
                        right = size.width,
                        bottom = size.height - arrowSizePx,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                // Bottom cases mirror the top ones: the base lies on the shrunken rectangle's
                // bottom at size.height − arrowSize, and the tip touches size.height.
                bubblePath.moveTo(arrowOffsetPx - arrowSizePx, size.height - arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowOffsetPx + arrowSizePx, size.height - arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowOffsetPx, size.height) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.BottomCenter -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                val arrowCenterX = size.width / 2 + arrowOffsetPx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = 0f,
                        right = size.width,
                        bottom = size.height - arrowSizePx,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                bubblePath.moveTo(arrowCenterX - arrowSizePx, size.height - arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowCenterX + arrowSizePx, size.height - arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowCenterX, size.height) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.BottomEnd -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                val arrowCenterX = size.width - arrowSizePx - arrowOffsetPx // 右下角箭头
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = 0f,
                        right = size.width,
                        bottom = size.height - arrowSizePx,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                bubblePath.moveTo(arrowCenterX - arrowSizePx, size.height - arrowSizePx) // 箭头左侧点
                bubblePath.lineTo(arrowCenterX + arrowSizePx, size.height - arrowSizePx) // 箭头右侧点
                bubblePath.lineTo(arrowCenterX, size.height) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.LeftCenter -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                val arrowCenterY = size.height / 2 + arrowOffsetPx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = arrowSizePx,
                        top = 0f,
                        right = size.width,
                        bottom = size.height,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                // The base is vertical along x = arrowSize, where the inset rectangle starts, and
                // the tip reaches x = 0 at arrowCenterY.
                bubblePath.moveTo(arrowSizePx, arrowCenterY - arrowSizePx) // 箭头上侧点
                bubblePath.lineTo(arrowSizePx, arrowCenterY + arrowSizePx) // 箭头下侧点
                bubblePath.lineTo(0f, arrowCenterY) // 尖端
                bubblePath.close()
            }
            is ArrowPosition.RightCenter -> {
                val arrowOffsetPx = arrowPosition.offset.toPx()
                val arrowCenterY = size.height / 2 + arrowOffsetPx
                bubblePath.addRoundRect(
                    RoundRect(
                        left = 0f,
                        top = 0f,
                        right = size.width - arrowSizePx,
                        bottom = size.height,
                        cornerRadius = CornerRadius(cornerRadiusPx) // 圆角半径
                    )
                )
                // The base lies on the inset rectangle's right side at size.width − arrowSize, and
                // the tip touches size.width.
                bubblePath.moveTo(size.width - arrowSizePx, arrowCenterY - arrowSizePx) // 箭头上侧点
                bubblePath.lineTo(size.width - arrowSizePx, arrowCenterY + arrowSizePx) // 箭头下侧点
                bubblePath.lineTo(size.width, arrowCenterY) // 尖端
                bubblePath.close()
            }

            else -> {}
        }

        // 阴影画笔
        val shadowPaint = Paint().apply {
            // A framework android.graphics.Paint is used because BlurMaskFilter applies only to
            // it, and it is drawn through drawContext.canvas after asComposePaint. The shadow uses
            // the same path with no offset, so the blur spreads evenly on every side. It is drawn
            // before the fill, so the background covers the shadow's centre and only the blurred
            // fringe shows.
            color = shadowColor.toArgb()
            // Setting alpha after color replaces the colour's own alpha channel. The default 0.3
            // gives 0.3 × 255 = 76.5, which truncates to 76.
            alpha = (shadowAlpha * 255).toInt() // 计算阴影透明度
            style = Paint.Style.FILL
            isAntiAlias = true
            // 设置模糊滤镜
            maskFilter = BlurMaskFilter(shadowBlurRadiusPx, BlurMaskFilter.Blur.NORMAL)
        }

        // 绘制阴影
        drawContext.canvas.drawPath(bubblePath, shadowPaint.asComposePaint())

        // 绘制气泡背景
        drawPath(bubblePath, backgroundColor)
    }
}

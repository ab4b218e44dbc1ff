/*
 * Measures two composable slots with the same constraints and stacks the second vertically against
 * the first, both shifted by offset. When both heights plus spacing and offset.y fit in maxHeight,
 * the second goes below the first and the layout is that tall; otherwise it goes above, possibly
 * at a negative y, and the layout is only the first's height. Width is always maxWidth.
 */
package com.talvono.cp.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * 当空间不足时自动响应换行的Column
 * @param modifier 修饰符
 * @param offset 初始偏移量
 * @param isLeft 是否从左边开始布局
 * @param spacing 两个元素之间的间距
 * @param first 第一组Composable内容
 * @param second 第二组Composable内容
 */
@Composable
fun AdaptiveLayout(
    modifier: Modifier = Modifier,
    offset: IntOffset,
    isLeft: Boolean,
    spacing: Dp = 0.dp, // 两个区块的间距
    first: @Composable () -> Unit,
    second: @Composable () -> Unit,
) {
    SubcomposeLayout(
        modifier = modifier,
    ) { constraints ->
        // 首先测量第一块内容
        val firstContent = subcompose("first", first)
        // Only the first node each slot emits is measured, so each slot must emit at least one.
        val firstPlaceable = firstContent[0].measure(constraints)

        // 测量第二块内容
        val secondContent = subcompose("second", second)
        val secondPlaceable = secondContent[0].measure(constraints)

        // 计算总高度（加上间距）
        val spacePx = spacing.roundToPx()
        val totalHeight = firstPlaceable.height + secondPlaceable.height + spacePx + offset.y

        val secondWidth = secondPlaceable.width
        val secondX = offset.x

        val containerWidth = constraints.maxWidth
        val isOpenRight = constraints.maxHeight >= totalHeight

        val containerHeight = if (isOpenRight) totalHeight else firstPlaceable.height
        val firstY = if (isOpenRight) offset.y else offset.y
        val secondY = if (isOpenRight) {
            // 空间足够：第二块在第一块下方
            offset.y + firstPlaceable.height + spacePx
        } else {
            // 空间不足：第二块在第一块上方
            offset.y - spacePx - secondPlaceable.height
        }
        // When isLeft is false the second x reduces to offset.x plus the first width minus the
        // second width, aligning their right edges; for example offset.x 10 with widths 100 and 40
        // gives x 70.
        layout(containerWidth, containerHeight) {
            // 放置第一块
            firstPlaceable.placeRelative(offset.x, firstY)
            // 放置第二块
            secondPlaceable.placeRelative(
                if (isLeft) offset.x else containerWidth - (containerWidth - offset.x - firstPlaceable.width) - secondPlaceable.width,
                secondY
            )
        }
    }
}

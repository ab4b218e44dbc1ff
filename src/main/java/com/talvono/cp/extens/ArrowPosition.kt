/*
 * Defines eight sealed placements, each a data class with one Dp offset defaulting to zero, so a
 * when over them can be exhaustive without an else branch.
 */
package com.talvono.cp.extens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class ArrowPosition {
    data class TopStart(val offset: Dp = 0.dp) : ArrowPosition()

    data class TopCenter(val offset: Dp = 0.dp) : ArrowPosition()

    data class TopEnd(val offset: Dp = 0.dp) : ArrowPosition()

    /**
     * Left and right sides offer only a centre placement, while top and bottom each offer start,
     * centre and end.
     */
    data class LeftCenter(val offset: Dp = 0.dp) : ArrowPosition()

    data class RightCenter(val offset: Dp = 0.dp) : ArrowPosition()

    data class BottomStart(val offset: Dp = 0.dp) : ArrowPosition()

    data class BottomCenter(val offset: Dp = 0.dp) : ArrowPosition()

    data class BottomEnd(val offset: Dp = 0.dp) : ArrowPosition()
}

/*
 * Bubble style painted with one solid color instead of a drawable.
 */
package com.talvono.cp.util.bubble

import androidx.compose.ui.graphics.Color

class BubbleColorConfig(
    val color: Color,
    textColor: Color, isMask: Boolean
) : BubbleConfig(textColor, isMask)

/*
 * Shared base for bubble styles, holding the text color and mask flag.
 */
package com.talvono.cp.util.bubble

import androidx.compose.ui.graphics.Color

open class BubbleConfig(
    val textColor: Color,
    val isMask: Boolean
)

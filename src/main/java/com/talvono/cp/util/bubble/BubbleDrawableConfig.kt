/*
 * Bubble style backed by a drawable resource id, which adds inner padding and a minimum height to
 * the shared base fields.
 */
package com.talvono.cp.util.bubble

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class BubbleDrawableConfig(
    val idRes: Int,
    textColor: Color,
    isMask: Boolean,
    val paddingValues: PaddingValues,
    val minHeight: Dp
) : BubbleConfig(textColor, isMask)

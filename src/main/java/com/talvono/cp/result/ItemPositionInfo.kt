/*
 * Holds an item's Compose offset in parent, window and screen coordinates.
 */
package com.talvono.cp.result

import androidx.compose.ui.geometry.Offset

data class ItemPositionInfo(
    val inParent: Offset,
    val inWindow: Offset,
    val inScreen: Offset
)

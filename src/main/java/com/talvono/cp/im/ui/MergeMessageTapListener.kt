/*
 * Turns a tap gesture into a plain item-click call, discarding the tap position it receives.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset

internal class MergeMessageTapListener(
    private val onItemClick: () -> Unit
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(_offset: androidx.compose.ui.geometry.Offset) {
        onItemClick()
    }
}

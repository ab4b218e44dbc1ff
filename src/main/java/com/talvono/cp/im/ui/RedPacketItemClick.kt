/*
 * Adapts a no-argument click callback to a position-receiving handler, ignoring the tap offset.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset

internal class RedPacketItemClick(private val onItemClick: () -> Unit) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        onItemClick()

    }
}

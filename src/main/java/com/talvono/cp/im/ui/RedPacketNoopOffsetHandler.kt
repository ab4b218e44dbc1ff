/*
 * Offset handler that does nothing, for places needing a tap callback without reaction.
 */
package com.talvono.cp.im.ui

import androidx.compose.ui.geometry.Offset

internal object RedPacketNoopOffsetHandler : (Offset) -> Unit {

    override fun invoke(offset: Offset) {

    }
}

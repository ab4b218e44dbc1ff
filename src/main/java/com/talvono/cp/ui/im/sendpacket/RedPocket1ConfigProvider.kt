/*
 * Exposes a cover-id State as a no-argument function that looks up red packet configs for that id.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.util.bubble.RedPacketConfig

internal class RedPocket1ConfigProvider(private val coverId: State<String>) : () -> List<RedPacketConfig> {
    override fun invoke(): List<RedPacketConfig> {
        // coverId.value is read on each call rather than at construction, so a changed cover is
        // picked up.
        return BubbleUtils.getRedPacketConfig(coverId.value)
    }
}

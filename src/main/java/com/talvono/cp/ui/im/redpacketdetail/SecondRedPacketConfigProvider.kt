/*
 * Picks the second config in the list, or else falls back to a separately observed single config.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.runtime.State
import com.talvono.cp.util.bubble.RedPacketConfig

internal class SecondRedPacketConfigProvider(
    private val redPacketConfigState: State<List<RedPacketConfig>?>,
    private val redPacketConfig1State: State<RedPacketConfig?>
) : () -> RedPacketConfig? {
    override fun invoke(): RedPacketConfig? {
        // The fallback also applies when the list is null or has fewer than two entries, for
        // example a one-item list.
        return redPacketConfigState.value?.getOrNull(1) ?: redPacketConfig1State.value
    }
}

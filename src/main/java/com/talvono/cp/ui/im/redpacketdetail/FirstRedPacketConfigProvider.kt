/*
 * Reads the current config list from Compose State each time it is called and returns the list's
 * first element.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.runtime.State
import com.talvono.cp.util.bubble.RedPacketConfig

internal class FirstRedPacketConfigProvider(
    private val redPacketConfigState: State<List<RedPacketConfig>?>
) : () -> RedPacketConfig? {
    override fun invoke(): RedPacketConfig? {
        // A null or empty list gives null.
        return redPacketConfigState.value?.firstOrNull()
    }
}

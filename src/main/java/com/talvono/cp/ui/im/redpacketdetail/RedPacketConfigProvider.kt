/*
 * Maps the observed cover id to its list of red packet configs through BubbleUtils, doing the
 * lookup again on every call.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.runtime.State
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.util.bubble.RedPacketConfig

internal class RedPacketConfigProvider(
    private val coverIdState: State<String?>
) : () -> List<RedPacketConfig>? {
    override fun invoke(): List<RedPacketConfig>? {
        // A null cover id skips the lookup and yields null.
        return coverIdState.value?.let {
            BubbleUtils.getRedPacketConfig(it)
        }
    }
}

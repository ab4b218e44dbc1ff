/*
 * Turns a red-packet record into the sender's display label, adding a multiplier when the same
 * sender appears more than once.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.layout.RowScope
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.result.PrivateRedPacketDetailResult

/**
 * 红包显示名称处理器
 */
class RedPacketDisplayNameMapper(
    private val countMap: Map<String?, Int>?,
    private val row: RowScope,
): (PrivateRedPacketDetailResult) -> CharSequence {
    override fun invoke(item: PrivateRedPacketDetailResult): CharSequence {
        // A sender missing from the count map, or a null map, counts as one.
        val count = countMap?.get(item.fromUser?.id) ?: 1
        val displayName = row.getDisPlayName(
            item.fromUser?.id ?: "",
            item.fromUser?.username ?: "",
            false
        )
        // For example, a count of 3 gives the name followed by ×3, while a count of 1 gives the
        // plain name.
        return if (count > 1) "$displayName×$count" else displayName
    }
}

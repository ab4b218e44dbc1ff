package com.talvono.cp.ui.moments

import com.talvono.cp.result.PrivateRedPacketDetailResult
import kotlin.collections.Grouping

/**
 * A [Grouping] source that groups elements by their from user id.
 */
class FromUserGrouping(private val source: Iterable<PrivateRedPacketDetailResult>) :
    Grouping<PrivateRedPacketDetailResult, String?> {

    /**
     * Returns a fresh iterator on every call, so the grouping can be read more than once.
     */
    override fun sourceIterator(): Iterator<PrivateRedPacketDetailResult> = source.iterator()

    /**
     * Elements without a fromUser get the key null and are grouped together.
     */
    override fun keyOf(element: PrivateRedPacketDetailResult): String? {
       return element.fromUser?.id
    }
}

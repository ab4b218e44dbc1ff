/*
 * Groups red packet detail entries by their sender's id for Kotlin grouping operations such as
 * eachCount; entries without a sender fall under a null key.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.PrivateRedPacketDetailResult
import kotlin.collections.Grouping

class FromUserGrouping(private val source: Iterable<PrivateRedPacketDetailResult>) :
    Grouping<PrivateRedPacketDetailResult, Any?> {
    override fun sourceIterator(): Iterator<PrivateRedPacketDetailResult> = source.iterator()
    override fun keyOf(element: PrivateRedPacketDetailResult): Any? = element.fromUser?.id
}

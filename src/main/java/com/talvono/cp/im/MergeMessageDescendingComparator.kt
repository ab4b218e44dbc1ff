/*
 * Sorts by message time, newest first: for times 20 and 10, compareValues(10, 20) is negative, so
 * 20 comes first.
 */
package com.talvono.cp.im

import kotlin.comparisons.compareValues

class MergeMessageDescendingComparator<T> : Comparator<ForwardMessageBean> {
    override fun compare(o1: ForwardMessageBean, o2: ForwardMessageBean): Int {
        return compareValues(
            o2.message.messageTime,
            o1.message.messageTime
        )
    }
}

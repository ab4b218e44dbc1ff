/*
 * Pairs a selected index with a mutable list of MyFriendResult users.
 */
package com.talvono.cp.event

import com.talvono.cp.result.MyFriendResult

data class PublishMomentEvent(val selectedIndex: Int, val users: MutableList<MyFriendResult>)

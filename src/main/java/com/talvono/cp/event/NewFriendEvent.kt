/*
 * Holds a single unread count, and data class equality compares that number.
 */
package com.talvono.cp.event

data class NewFriendEvent(val unread: Int)

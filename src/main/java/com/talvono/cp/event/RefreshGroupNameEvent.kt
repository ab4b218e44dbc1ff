/*
 * Pairs a group id with a group name string, and both are non-null.
 */
package com.talvono.cp.event

data class RefreshGroupNameEvent(val groupId: String, val groupName: String)

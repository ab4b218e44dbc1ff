/*
 * Pairs a string id with an integer status code in a data class.
 */
package com.talvono.cp.event

data class RefreshRedPacketStatus(val id: String, val status: Int)

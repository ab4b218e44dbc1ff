/*
 * Immutable record carrying a chosen recipient's username, head, userId and no.
 */
package com.talvono.cp.event

data class SelectReceiveEvent(
    val username: String,
    val head: String,
    val userId: String,
    val no: String,
)

/*
 * Pairs a target id with message content, both required non-null strings.
 */
package com.talvono.cp.event

data class SendMessageEvent(
    val targetId: String,
    val content: String,
)

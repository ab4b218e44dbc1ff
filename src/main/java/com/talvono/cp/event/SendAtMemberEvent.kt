/*
 * Carries an optional list of string pairs, and the list itself may be null.
 */
package com.talvono.cp.event

data class SendAtMemberEvent(
    val users: List<Pair<String, String>>?,
)

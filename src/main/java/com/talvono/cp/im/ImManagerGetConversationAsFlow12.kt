/*
 * An empty action that does nothing when it is called.
 */
package com.talvono.cp.im

val imManagerGetConversationAsFlow12: () -> Unit = {}

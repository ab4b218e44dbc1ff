/*
 * The empty close action that imManagerGetFriend1 passes to awaitClose.
 */
package com.talvono.cp.im

val imManagerGetFriend12: () -> Unit = {}

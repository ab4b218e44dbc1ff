/*
 * Pushes each Boolean it is invoked with into the producer channel through trySend, which never
 * suspends.
 */
package com.talvono.cp.im

import kotlinx.coroutines.channels.ProducerScope

class GroupReceiveOptStateListener(private val scope: ProducerScope<Boolean>) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        scope.trySend(state)
    }
}

/*
 * Returns a callback that sends each Boolean to the producer without suspending.
 */
package com.talvono.cp.im

import kotlinx.coroutines.channels.ProducerScope

fun imManagerGetC2CReceiveMessageOptState11(scope: ProducerScope<Boolean>): (Boolean) -> Unit {
    return { state ->
        scope.trySend(state)
    }
}

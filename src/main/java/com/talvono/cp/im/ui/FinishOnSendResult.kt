/*
 * Suspend callback that reads the send result state once when it runs, and closes the activity
 * only if that value is true at that moment.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

class FinishOnSendResult(
    private val activity: ConversationListActivity,
    private val sendMessageResult: State<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (sendMessageResult.value == true) {
            activity.finish()
        }
    }
}

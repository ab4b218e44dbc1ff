/*
 * Drops discarded messages, converts the rest to group messages, polls every 100 ms until
 * scrolling stops, then holds the view model's mutex and applies the batch on the main thread.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun addMessagesToListBody(
    messageBeans: List<BaseMessageBean>,
    viewModel: ChatGroupViewModel,
    isLocal: Boolean,
    isClear: Boolean
) {
    val list = messageBeans
        .filter { !it.isDiscarded }
        .map { viewModel.messageAsGroupMessage(it) }

    // Wait until scrolling has stopped before touching the list
    while (viewModel.isScrollInProgress()) {
        delay(100)
    }

    viewModel.mutex.withLock {
        // A local batch only fills an empty list; checking inside the lock keeps another add from
        // landing between check and update.
        if (isLocal && viewModel.messageList.isNotEmpty()) {
            return
        }

        withContext(Dispatchers.Main) {
            addMessagesToListUpdate(isClear, viewModel, list)
        }
    }
}

/*
 * Applies a batch of group messages to the view model's list: pulled history is prepended, an
 * empty batch outside the first pull marks the end, and anything else is appended.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal fun addMessagesToListUpdate(
    isClear: Boolean,
    viewModel: ChatGroupViewModel,
    newList: List<GroupMessageBean>
) {
    // Clearing ends the first-pull phase, so isLoading is reset below.
    if (isClear) {
        viewModel.isFirstPullMessage = false
    }
    if (isClear) {
        viewModel.messageList.clear()
    }

    when {
        viewModel.isPull -> {
            if (viewModel.messageList.isNotEmpty()) {
                viewModel.addSize = newList.size
            }
            // Reversed before prepending: [a, b, c] goes in as c, b, a ahead of existing items.
            viewModel.messageList.addAll(0, newList.reversed())
            if (!viewModel.isFirstPullMessage) {
                viewModel.isLoading = false
            }
        }

        newList.isEmpty() && !viewModel.isFirstPullMessage -> {
            viewModel.isLast = true
            viewModel.isLoading = false
        }

        else -> {
            viewModel.messageList.addAll(newList)
            if (!viewModel.isFirstPullMessage) {
                viewModel.isLoading = false
            }
        }
    }
}

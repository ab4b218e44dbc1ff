/*
 * Handles a finished voice recording by clearing the shared long-press state and then sending the
 * file with its duration in milliseconds.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState


internal class GroupChatActivityOnCreate6_24_9(
    private val activity: GroupChatActivity,
    private val isLongPressedDelegate: MutableState<Boolean>
) : Function2<String, Long, Unit> {
    override fun invoke(file: String, millisecondTime: Long) {
        // The flag is cleared before the send call, so it is already reset even if
        // sendMessageVoice throws.
        isLongPressedDelegate.value = false
        activity.viewModel.sendMessageVoice(file, millisecondTime)
    }
}

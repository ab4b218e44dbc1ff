/*
 * Deletes the underlying message of every selected item through the view model, then turns
 * multiple-choice mode off, even when nothing was selected.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

internal class GroupChatActivityOnCreate6_24_3_3_22(
    private val activity: GroupChatActivity,
    private val selectedMessageList: State<List<ForwardMessageBean>>
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteMessages(selectedMessageList.value.map { it.message })
        activity.viewModel.setMultipleChoice(false)
    }
}

/*
 * Hands the currently selected messages to ConversationListActivity with the value 1, then leaves
 * multiple-choice mode; the selection is read when invoked.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

internal class GroupChatActivityOnCreate6_24_3_3_20(
    private val activity: GroupChatActivity,
    private val selectedMessageList: State<List<ForwardMessageBean>>
) : () -> Unit {
    override fun invoke() {
        ConversationListActivity.launch(activity, selectedMessageList.value, 1)
        activity.viewModel.setMultipleChoice(false)
    }
}

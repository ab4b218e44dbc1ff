/*
 * Forward callback that launches the conversation list with the selected messages and mode 1, then
 * turns off multiple-choice mode.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State

import com.talvono.cp.im.ForwardMessageBean

internal class ForwardMessagesAction(
    private val activity: C2CChatActivity,
    private val selectedMessageList: State<List<ForwardMessageBean>?>
) : () -> Unit {
    override fun invoke() {
        // The selection must be non-null here, because a null list throws at the !! before
        // anything is launched.
        ConversationListActivity.launch(
            activity,
            selectedMessageList.value!!,
            1
        )
        activity.viewModel.setMultipleChoice(false)
    }
}

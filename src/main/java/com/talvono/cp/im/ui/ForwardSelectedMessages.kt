/*
 * Opens the conversation list with the selected items and 0 as the third argument, then leaves
 * multiple-choice mode.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

class ForwardSelectedMessages(private val activity: C2CChatActivity,
                              private val selectedMessageList: State<List<ForwardMessageBean>?>) : () -> Unit {
    override fun invoke() {
        // The !! throws when the selection state holds null.
        val list = selectedMessageList.value!!
        ConversationListActivity.launch(activity, list, 0)
        activity.viewModel.setMultipleChoice(false)
    }
}

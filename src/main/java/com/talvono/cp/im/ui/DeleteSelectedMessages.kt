/*
 * Deletes the messages held by the selected items through the view model, then leaves
 * multiple-choice mode.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

class DeleteSelectedMessages(private val activity: C2CChatActivity,
                             private val selectedMessageList: State<List<ForwardMessageBean>?>) : () -> Unit {
    override fun invoke() {
        // The !! throws when the selection state holds null.
        activity.viewModel.deleteMessage(selectedMessageList.value!!.map { it.message })
        activity.viewModel.setMultipleChoice(false)
    }
}

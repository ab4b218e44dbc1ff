/*
 * Handles the choice made in the forward dialog: it hides the dialog, opens
 * ConversationListActivity with the selected messages and a mode number, then turns off multiple
 * choice on the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

internal class ForwardDialogResult(
    private val activity: GroupChatActivity,
    private val isShowForwardBottomDialog: MutableState<Boolean>,
    private val selectedMessageList: State<List<ForwardMessageBean>?>
) : (Boolean) -> Unit {

    override fun invoke(isCombine: Boolean) {
        isShowForwardBottomDialog.value = false

        if (!isCombine) {
            // Mode 0 for separate forwarding and 1 for combined; a null selection throws here.
            ConversationListActivity.launch(activity, selectedMessageList.value!!, 0)
        } else {
            ConversationListActivity.launch(activity, selectedMessageList.value!!, 1)
        }
        activity.viewModel.setMultipleChoice(false)
    }
}

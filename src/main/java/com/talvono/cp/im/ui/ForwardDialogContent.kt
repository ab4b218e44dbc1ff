/*
 * Composable wrapper that shows the forward bottom dialog and gives it a ForwardDialogResult built
 * from the same activity and states, so the user's choice hides the dialog and starts forwarding.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

internal class ForwardDialogContent(
    private val activity: GroupChatActivity,
    private val isShowForwardBottomDialog: MutableState<Boolean>,
    private val selectedMessageList: State<List<ForwardMessageBean>?>
) {

    @Composable
    operator fun invoke() {
        ForwardBottomDialogWidget(
            ForwardDialogResult(activity, isShowForwardBottomDialog, selectedMessageList)
        )
    }
}

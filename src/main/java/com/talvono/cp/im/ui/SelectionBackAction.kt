/*
 * Back handler: while a selection list exists, even an empty one, it leaves multiple-choice mode;
 * with a null list it finishes the activity.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean

internal class SelectionBackAction(
    private val activity: GroupChatActivity,
    private val selectedMessageList: State<List<ForwardMessageBean>?>
) : () -> Unit {

    override fun invoke() {
        selectedMessageList.value?.let { activity.viewModel.setMultipleChoice(false) } ?: activity.finish()
    }
}

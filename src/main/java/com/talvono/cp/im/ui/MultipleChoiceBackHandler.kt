/*
 * Back callback that leaves multiple-choice mode when a selection list exists, and otherwise
 * finishes the activity.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State

import com.talvono.cp.im.ForwardMessageBean

internal class MultipleChoiceBackHandler(
    private val activity: C2CChatActivity,
    private val selectedMessageList: State<List<ForwardMessageBean>?>
) : () -> Unit {
    override fun invoke() {
        // Any non-null list, even an empty one, counts as being in multiple-choice mode.
        if (selectedMessageList.value != null) {
            activity.viewModel.setMultipleChoice(false)
        } else {
            activity.finish()
        }
    }
}

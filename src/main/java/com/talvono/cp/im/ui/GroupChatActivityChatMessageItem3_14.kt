/*
 * Forwards the composable dialog, or null, from the message widget into the view model's
 * setDialogWidget.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal class GroupChatActivityChatMessageItem3_14(
    private val activity: GroupChatActivity
) : Function1<(@Composable () -> Unit)?, Unit> {
    override fun invoke(it: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(it)
    }
}

/*
 * Passes a composable dialog, or null, from the widget to the view model's setDialogWidget.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal class GroupChatActivityChatMessageItem11_7(
    private val activity: GroupChatActivity
) : Function1<(@Composable () -> Unit)?, Unit> {
    override fun invoke(it: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(it)
    }
}

/*
 * A callback that passes a composable dialog body, or null, to the view model's dialog widget
 * state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal class ChatMessageItem7Lambda13(
    private val activity: GroupChatActivity,
) : Function1<(@Composable () -> Unit)?, Unit> {
    override fun invoke(p1: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(p1)
    }
}

/*
 * Callback that hands a composable dialog body, or null, to the activity's view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

class ChatMessageItem5DialogWidget17(
    private val activity: C2CChatActivity
) : (@Composable (() -> Unit)?) -> Unit {
    override fun invoke(widget: @Composable (() -> Unit)?) {
        activity.viewModel.setDialogWidget(widget)
    }
}

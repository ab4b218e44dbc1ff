/*
 * Passes the given composable, or null, to the activity's view model as its dialog widget when
 * invoked.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

class DialogWidgetAction19(
    private val activity: GroupChatActivity
) : ((@Composable () -> Unit)?) -> Unit {
    override fun invoke(widget: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(widget)
    }
}

/*
 * Passes the given composable, or null, unchanged to setDialogWidget on the activity's view model
 * each time it is invoked.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

class RemoteSnapshotDialogWidgetAction(
    private val activity: C2CChatActivity,
) :
    Function1<(@Composable () -> Unit)?, Unit> {
    override fun invoke(p1: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(p1)
    }
}

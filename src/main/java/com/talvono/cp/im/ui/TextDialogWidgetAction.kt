/*
 * Passes a composable dialog body, or null, to the chat view model's setDialogWidget.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

class TextDialogWidgetAction(private val activity: C2CChatActivity) : ((@Composable () -> Unit)?) -> Unit {

    override fun invoke(widget: (@Composable () -> Unit)?) {
        activity.viewModel.setDialogWidget(widget)
    }

}

/*
 * Calls the view model's sendMessageText, passing no arguments.
 */
package com.talvono.cp.im.ui

class SendMessageText(private val activity: C2CChatActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.sendMessageText()
    }
}

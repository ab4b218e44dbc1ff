/*
 * Clears the referred message by setting it to null in the view model.
 */
package com.talvono.cp.im.ui

class ClearReferredMessage(private val activity: C2CChatActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setReferredMessage(null)
    }
}

/*
 * Wraps a confirm-button callback as a function object that runs it on each call.
 */
package com.talvono.cp.ui.login

class ConfirmClickAction(
    private val onConfirmButtonClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onConfirmButtonClick()
    }
}

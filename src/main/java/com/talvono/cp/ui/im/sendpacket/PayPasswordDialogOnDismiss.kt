/*
 * Wraps onDismiss as a function value and forwards each call.
 */
package com.talvono.cp.ui.im.sendpacket

internal class PayPasswordDialogOnDismiss(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}

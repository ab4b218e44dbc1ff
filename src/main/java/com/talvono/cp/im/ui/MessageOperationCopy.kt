/*
 * Menu action that runs onCopy first and then dismisses the menu.
 */
package com.talvono.cp.im.ui

class MessageOperationCopy(
    private val onCopy: () -> Unit,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onCopy.invoke()
        onDismissRequest.invoke()
    }
}

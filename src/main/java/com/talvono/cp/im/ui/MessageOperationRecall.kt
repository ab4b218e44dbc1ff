/*
 * Menu action that runs onRecall and then closes the menu through onDismissRequest.
 */
package com.talvono.cp.im.ui

class MessageOperationRecall(
    private val onRecall: () -> Unit,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onRecall()
        onDismissRequest()
    }
}

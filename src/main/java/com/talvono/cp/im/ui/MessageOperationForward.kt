/*
 * Menu action that runs onForward and then onDismissRequest, closing the menu afterwards.
 */
package com.talvono.cp.im.ui

class MessageOperationForward(
    private val onForward: () -> Unit,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onForward.invoke()
        onDismissRequest.invoke()
    }
}

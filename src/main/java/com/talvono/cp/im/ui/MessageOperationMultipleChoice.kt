/*
 * Menu action that runs onMultipleChoice and then dismisses the menu, in that order.
 */
package com.talvono.cp.im.ui

class MessageOperationMultipleChoice(
    private val onMultipleChoice: () -> Unit,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onMultipleChoice.invoke()
        onDismissRequest.invoke()
    }
}

/*
 * Menu action that runs onAddEmoji and then onDismissRequest, so the menu closes after the action.
 */
package com.talvono.cp.im.ui

class MessageOperationAddEmoji(
    private val onAddEmoji: () -> Unit,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAddEmoji.invoke()
        onDismissRequest.invoke()
    }
}

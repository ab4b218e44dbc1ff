/*
 * Menu action that runs onQuote first and then onDismissRequest.
 */
package com.talvono.cp.im.ui

class MessageOperationQuote(
    private val onQuote: () -> Unit,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onQuote.invoke()
        onDismissRequest.invoke()
    }
}

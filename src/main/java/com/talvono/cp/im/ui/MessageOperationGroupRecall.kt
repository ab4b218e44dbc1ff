/*
 * Menu action that runs onGroupRecall and then onDismissRequest, so the dismiss follows the
 * recall.
 */
package com.talvono.cp.im.ui

class MessageOperationGroupRecall(
    private val onGroupRecall: () -> Unit,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onGroupRecall()
        onDismissRequest()
    }
}

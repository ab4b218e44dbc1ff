/*
 * Function object that runs the delete callback, then the dismiss callback.
 */
package com.talvono.cp.im.ui

internal class DeleteAndDismissAction(
    private val onDelete: () -> Unit,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onDelete()
        onDismissRequest()
    }
}

/*
 * Closes the current dialog by passing null to the dialog-showing callback.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal class DismissDialogAction(
    val onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onShowDialogCallback(null)
    }
}

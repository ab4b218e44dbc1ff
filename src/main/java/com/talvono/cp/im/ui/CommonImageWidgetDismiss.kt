/*
 * Dismisses a dialog by passing null to the dialog callback instead of content.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal class CommonImageWidgetDismiss(
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onShowDialogCallback(null)
    }
}

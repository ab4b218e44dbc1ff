/*
 * Calling it with no arguments hands null to the dialog callback, so no dialog content is
 * supplied.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

// 关闭弹窗
internal class DismissDialogActionSecond(
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onShowDialogCallback(null)
    }
}

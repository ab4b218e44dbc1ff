/*
 * Handed to widgets that require a dialog callback, so their dialog requests are dropped.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

// 不做任何处理的弹窗回调
internal object NoOpContentCallback : (@Composable (() -> Unit)?) -> Unit {
    override fun invoke(_content: @Composable (() -> Unit)?) { }
}

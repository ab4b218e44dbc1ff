/*
 * A shared dialog callback that ignores any composable it is given.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal object CommonImageWidgetEmptyContent : (@Composable (() -> Unit)?) -> Unit {
    override fun invoke(content: @Composable (() -> Unit)?) {}
}

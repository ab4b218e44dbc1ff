/*
 * Holds one shared composable lambda, a LazyItemScope item that draws GlobalEmptyDataPage, so
 * callers reuse the same instance.
 */
package com.talvono.cp.ui.interaction

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvono.cp.ui.GlobalEmptyDataPage

object ComposableSingletonsInteractionMsgActivityKt {
    // Empty-list placeholder item
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        GlobalEmptyDataPage()
    }
}

/*
 * Wraps onClick as an Offset handler and discards the tapped position on every call.
 */
package com.talvono.cp.ui.screen

import androidx.compose.ui.geometry.Offset

private class NumberKeyClickHandler(
    private val onClick: () -> Unit
): (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        onClick()
    }

}

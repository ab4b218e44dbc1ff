/*
 * Adapts a no-argument callback into an Offset handler and ignores the tap position.
 */
package com.talvono.cp.ui.screen

import androidx.compose.ui.geometry.Offset

private class DeleteKeyClickHandler(
    private val onClick: () -> Unit
): (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        onClick()
    }

}

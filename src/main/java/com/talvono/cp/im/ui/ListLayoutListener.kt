/*
 * Layout callback that copies the list's window position and pixel height into shared state every
 * time layout coordinates arrive.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

internal class ListLayoutListener(
    private val listPosition: MutableState<Offset>,
    private val listHeight: MutableIntState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The offset is taken relative to the window, not to the parent layout.
        listPosition.value = coordinates.positionInWindow()
        listHeight.intValue = coordinates.size.height
    }
}

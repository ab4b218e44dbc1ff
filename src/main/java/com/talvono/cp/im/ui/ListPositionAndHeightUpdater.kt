/*
 * Records where the measured list sits in the window and how tall it is, writing both into state
 * that other composables can read.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

class ListPositionAndHeightUpdater(
    private val listPosition: MutableState<Offset>,
    private val listHeight: MutableIntState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        listPosition.value = it.positionInWindow()
        listHeight.intValue = it.size.height
    }
}

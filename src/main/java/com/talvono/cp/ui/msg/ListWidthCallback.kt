/*
 * On each placement, stores the pixel width of the layout it is attached to in listWidth.
 */
package com.talvono.cp.ui.msg

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * 列表宽度回调
 */
class ListWidthCallback(private val listWidth: MutableIntState) :
    (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        listWidth.intValue = layoutCoordinates.size.width
    }

}

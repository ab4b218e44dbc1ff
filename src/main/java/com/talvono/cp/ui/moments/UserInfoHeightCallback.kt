/*
 * Layout callback that copies the measured pixel height of the positioned node into shared Compose
 * int state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class UserInfoHeightCallback(
    private val userInfoHeight: MutableIntState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        userInfoHeight.intValue = it.size.height
    }
}

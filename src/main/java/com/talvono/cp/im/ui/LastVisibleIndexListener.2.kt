/*
 * Callback that stores each reported last visible list index in a shared MutableIntState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState

internal class LastVisibleIndexListener(
    private val lastVisibleIndex: MutableIntState
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        lastVisibleIndex.intValue = index
    }
}

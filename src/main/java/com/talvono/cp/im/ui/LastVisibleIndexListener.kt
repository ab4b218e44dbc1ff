/*
 * Callback that stores each reported index in the shared MutableState, so composables reading it
 * recompose.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

class LastVisibleIndexListener(
    private val lastVisibleIndex: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        lastVisibleIndex.value = index
    }
}

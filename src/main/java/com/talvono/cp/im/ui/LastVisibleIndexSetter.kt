/*
 * Callback that stores each reported last-visible item index into Compose state for the scroll
 * helpers.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleIndexSetter(
    private val lastVisibleIndex: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        lastVisibleIndex.value = index
    }
}

/*
 * Function object that stores each Int it receives into the given Compose MutableState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleIndexCallback(private val lastVisibleIndex: MutableState<Int>) : (Int) -> Unit {

    override fun invoke(value: Int) {
        lastVisibleIndex.value = value
    }

}

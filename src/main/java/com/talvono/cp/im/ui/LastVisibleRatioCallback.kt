/*
 * Function object that stores each Float it receives into the given Compose MutableState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleRatioCallback(private val lastVisibleRatio: MutableState<Float>) : (Float) -> Unit {

    override fun invoke(value: Float) {
        lastVisibleRatio.value = value
    }

}

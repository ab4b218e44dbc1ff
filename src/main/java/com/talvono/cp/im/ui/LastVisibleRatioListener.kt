/*
 * Callback that stores each reported last visible ratio in a shared MutableFloatState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableFloatState

internal class LastVisibleRatioListener(
    private val lastVisibleRatio: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(ratio: Float) {
        lastVisibleRatio.floatValue = ratio
    }
}

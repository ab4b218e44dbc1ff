/*
 * Callback that stores each reported visibility ratio of the last item into Compose state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleRatioSetter(
    private val lastVisibleRatio: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(ratio: Float) {
        lastVisibleRatio.value = ratio
    }
}

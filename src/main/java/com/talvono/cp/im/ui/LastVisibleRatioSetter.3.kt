/*
 * Acts as a (Float) -> Unit that assigns every value it receives to the wrapped MutableState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleRatioSetter(private val lastVisibleRatio: MutableState<Float>) : (Float) -> Unit {

    override fun invoke(value: Float) {
        lastVisibleRatio.value = value
    }

}

/*
 * Acts as an (Int) -> Unit that assigns every value it receives to the wrapped MutableState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class LastVisibleIndexSetter(private val lastVisibleIndex: MutableState<Int>) : (Int) -> Unit {

    override fun invoke(value: Int) {
        lastVisibleIndex.value = value
    }

}

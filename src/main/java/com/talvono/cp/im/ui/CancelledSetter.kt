/*
 * Function object that writes each reported flag into the shared cancelled state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class CancelledSetter(
    private val isCancelled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(cancelled: Boolean) {
        isCancelled.value = cancelled
    }
}

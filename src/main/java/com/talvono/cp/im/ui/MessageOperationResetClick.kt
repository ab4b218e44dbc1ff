/*
 * Callable that sets the shared isClick state back to false, which recomposes whatever reads it.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

class MessageOperationResetClick(
    private val isClick: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isClick.value = false
    }
}

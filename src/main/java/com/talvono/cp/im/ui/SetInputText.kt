/*
 * Callback that writes each new input string into the shared text state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

class SetInputText(
    private val text: MutableState<String>
) : (String) -> Unit {
    override fun invoke(data: String) {
        text.value = data
    }
}

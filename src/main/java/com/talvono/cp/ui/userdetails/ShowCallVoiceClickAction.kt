/*
 * Click handler that sets the shared Boolean state to true and never clears it.
 */
package com.talvono.cp.ui.userdetails

internal class ShowCallVoiceClickAction(
    private val state: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

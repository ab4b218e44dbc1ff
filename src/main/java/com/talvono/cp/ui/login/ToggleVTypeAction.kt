/*
 * Inverts the shared vType flag held in Compose state on each call.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.MutableState

class ToggleVTypeAction(private val vType: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val current = vType.value
        vType.value = !current
    }
}

/*
 * Flips the agreement check based on its current state value and ignores the Boolean that is
 * passed in.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.State

class ToggleCheckAction(private val activity: LoginActivity, private val check: State<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        activity.viewModel.setCheck(!check.value)
    }
}

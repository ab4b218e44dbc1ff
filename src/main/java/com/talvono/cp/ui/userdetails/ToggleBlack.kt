/*
 * Flips the black flag by reading isBlack when invoked and sending its negation to the view model.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.State

internal class ToggleBlack(
    private val activity: UserDetailsActivity,
    private val isBlack: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setBlack(!isBlack.value)
    }
}

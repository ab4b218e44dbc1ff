/*
 * Click handler that flips the agreement checkbox by writing the negated current state back
 * through the view model.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.State

class ToggleCheckAction(
    private val activity: OpenVipActivity,
    private val checkState: State<Boolean>
):()->Unit{

    override fun invoke() {
        activity.viewModel.setCheck(!checkState.value)
    }
}

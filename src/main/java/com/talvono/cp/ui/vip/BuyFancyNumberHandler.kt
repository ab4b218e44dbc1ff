/*
 * Buys the dialog's selected number with the entered password through the view model, then clears
 * the state, which closes the dialog.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

import com.talvono.cp.result.FancyNumberResult

class BuyFancyNumberHandler(
    private val activity: FancyNumberActivity,
    private val isShowPayPasswordDialog: MutableState<FancyNumberResult.FancyNumberInfoResult?>
) : (String) -> Unit {
    override fun invoke(password: String) {
        // The state must not be null here, or !! throws.
        activity.viewModel.buyFancyNumber(isShowPayPasswordDialog.value!!.no, password)
        isShowPayPasswordDialog.value = null
    }
}

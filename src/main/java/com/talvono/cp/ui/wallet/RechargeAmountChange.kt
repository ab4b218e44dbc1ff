package com.talvono.cp.ui.wallet

/**
 * Stores a typed recharge amount; a non-empty entry clears the preset selection.
 */
internal class RechargeAmountChange(
    private val activity: WalletActivity,
) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        activity.topUpViewModel.setRechargeAmount(p1)
        // An empty entry leaves any preset selection as it is; -1 marks none selected.
        if (p1.isNotEmpty()) {
            activity.viewModel.setSelectedMoneyIndex(-1)
        }
    }
}

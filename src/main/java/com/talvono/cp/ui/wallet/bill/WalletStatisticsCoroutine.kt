/*
 * Requests wallet bill statistics from the view model, then calls changeFilter with mothState's
 * current value.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.State

class WalletStatisticsCoroutine(
    private val activity: BillActivity,
    private val mothState: State<String>,
) {
    operator fun invoke() {
        activity.viewModel.walletBillStatistics()
        activity.viewModel.changeFilter(mothState.value)
    }
}

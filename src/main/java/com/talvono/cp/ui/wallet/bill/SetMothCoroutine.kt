/*
 * Passes the view model's getCurrentYearMonth result back into setMoth.
 */
package com.talvono.cp.ui.wallet.bill

class SetMothCoroutine(
    private val activity: BillActivity,
) {
    operator fun invoke() {
        activity.viewModel.setMoth(activity.viewModel.getCurrentYearMonth())
    }
}

/*
 * Opens the bill screen from the wallet activity with argument 5.
 */
package com.talvono.cp.ui.wallet

import com.talvono.cp.ui.wallet.bill.BillActivity

internal class OpenBill5(
    private val activity: WalletActivity,
) : Function0<Unit> {

    override fun invoke() {
        BillActivity.launch(activity, 5)
    }
}

/*
 * Callback that closes the bill screen by finishing the given activity.
 */
package com.talvono.cp.ui.wallet.bill

/**
 * 结束当前 Activity
 */
internal class FinishBillActivity(private val activity: BillActivity): () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}

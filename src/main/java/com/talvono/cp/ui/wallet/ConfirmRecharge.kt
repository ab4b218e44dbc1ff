package com.talvono.cp.ui.wallet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.extens.isLegalAmount
import com.hjq.toast.Toaster

/**
 * Validates the chosen or typed amount and opens the pay method dialog.
 */
internal class ConfirmRecharge(
    private val selectedMoneyIndexState: State<Int>,
    private val moneyListState: State<List<String>>,
    private val rechargeAmountState: State<String>,
    private val isShowMorePayMethodDialogState: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        // A selected preset wins over the typed amount
        val amount = if (selectedMoneyIndexState.value != -1) {
            // Any index other than -1 must lie within the list, or this throws.
            moneyListState.value[selectedMoneyIndexState.value]
        } else if (rechargeAmountState.value.isNotEmpty()) {
            rechargeAmountState.value
        } else {
            // Nothing chosen or typed leaves null for isLegalAmount to judge.
            null
        }
        if (!amount.isLegalAmount()) {
            Toaster.show("\u8bf7\u8f93\u5165\u6b63\u786e\u91d1\u989d")
            return
        }
        // The dialog opens only after the amount passes the check.
        isShowMorePayMethodDialogState.value = true
    }
}

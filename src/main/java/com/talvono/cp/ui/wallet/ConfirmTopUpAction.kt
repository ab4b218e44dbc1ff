/*
 * Sends a top-up request to the activity's view model using the current amount and payment-type
 * selections, then closes the more-payment-methods dialog. It reads the Compose state only when
 * invoked, so the latest choices are used.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ConfirmTopUpAction(
    private val activity: WalletActivity,
    private val selectedMoneyIndexDelegate: State<Int>,
    private val moneyListDelegate: State<List<String>>,
    private val rechargeAmountDelegate: State<String>,
    private val selectPayTypeIndexDelegate: MutableIntState,
    private val isShowMorePayMethodDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A selected preset amount takes precedence over the typed amount
        val topUpMoney = when {
            // -1 means no preset is chosen. Any other value must be a valid index: with list [10,
            // 50, 100] and index 2, "100" is sent.
            selectedMoneyIndexDelegate.value != -1 ->
                moneyListDelegate.value[selectedMoneyIndexDelegate.value]
            rechargeAmountDelegate.value.isNotEmpty() ->
                rechargeAmountDelegate.value
            else -> ""
        }
        activity.topUpViewModel.topUp(
            selectPayTypeIndexDelegate.intValue,
            topUpMoney
        )
        // The dialog closes after the request is issued.
        isShowMorePayMethodDialogDelegate.value = false
    }
}

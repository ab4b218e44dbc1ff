/*
 * Builds two parts of the wallet screen that call straight into WalletActivity: a header that
 * wires withdraw to WithdrawActivity3 and back to FinishWalletAction, and a callable cell for one
 * preset top-up amount. The cell holds State objects rather than plain values, so it reads the
 * current list and selection each time it composes. Choosing a preset writes to both of the
 * activity's view models.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.wallet.withdraw.WithdrawActivity3

// WalletActivity's parts: the balance card and one preset top-up amount.

@Composable
internal fun walletBackground(money: String, activity: WalletActivity, onTopUp: () -> Unit) = WalletPageTitle(
    money = money,
    isRealName = true,
    onTopUp = onTopUp,
    onWithdraw = { WithdrawActivity3.launch(activity) },
    onCustomer = {},
    onRealName = {},
    finish = FinishWalletAction(activity)
)

/**
 * One preset amount; tapping it selects it and clears a typed amount.
 */
internal class MoneyGridItem(
    private val moneyListState: State<List<String>>,
    private val activity: WalletActivity,
    private val selectedMoneyIndexState: State<Int>,
) {
    @Composable
    operator fun invoke(index: Int) {
        // Selection is by position: the cell for index 2 is highlighted only while
        // selectedMoneyIndexState holds 2.
        val selected = selectedMoneyIndexState.value == index
        // index must lie within the current list, or the lookup throws; with the list [10, 50],
        // index 1 renders 50元.
        Text(
            text = "${moneyListState.value[index]}元",
            modifier = Modifier
                .clickableNoRipper {
                    // The preset index is stored first, then the typed amount is emptied, so a
                    // preset and a typed amount are never both set after a tap.
                    activity.viewModel.setSelectedMoneyIndex(index)
                    activity.topUpViewModel.setRechargeAmount("")
                }
                .fillMaxWidth()
                .height(52.dp)
                .background(if (selected) Color(0xFFFFF1F3) else Color(0xFFF8F8F8), RoundedCornerShape(12.dp))
                .border(1.dp, if (selected) Color(0xFFFE3B4C) else Color.Transparent, RoundedCornerShape(12.dp))
                .wrapContentSize(Alignment.Center),
            color = Color(0xFF242424),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

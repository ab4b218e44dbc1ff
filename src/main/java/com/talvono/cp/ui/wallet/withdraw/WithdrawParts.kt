/*
 * Builds the withdraw page and a bank-card picker. The page class is a composable function object
 * that gets its values as State from WithdrawActivity3 and reads them on each composition. Each of
 * its taps is routed to a small action object that holds the activity and, where needed, the same
 * states. The picker keeps no state of its own: it lists the cards it is given and reports a
 * chosen card, a dismissal or an add request through its callbacks.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.BankData
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.TitleBar

// WithdrawActivity3's parts: the page body and the bank card chooser.

/**
 * The withdraw page: title with the records link, the chosen way, the amount and the submit button.
 */
internal class WithdrawActivity3OnCreate2_23_1(
    private val activity: WithdrawActivity3,
    private val withdrawSupportListState: State<List<WithdrawTypeBean>>,
    private val selectWithdrawTypeBeanState: State<WithdrawTypeBean?>,
    private val valueState: State<String>,
    private val moneyState: State<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The charge is observed here rather than passed in. An empty charge is handed to the
        // input item as null, so "" becomes null and "2.00" stays "2.00".
        val serviceCharge by activity.viewModel.serviceCharge.observeAsState("")
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            TitleBar(
                title = "提现",
                leftClick = WithdrawActivity3OnCreate2_23_1_1_1(activity),
                rightContent = { WithdrawActivity3OnCreate2_23_1_1_2(activity)() }
            )
            Column(Modifier.padding(horizontal = 15.dp, vertical = 12.dp)) {
                // Read once per composition. With nothing chosen, the row falls back to the
                // bank-card icon and the 请选择到账方式 prompt.
                val bean = selectWithdrawTypeBeanState.value
                // The chooser action gets the list state itself, not a copy, so it sees whatever
                // list is current when tapped.
                WithdrawItem(
                    icon = bean?.payIcon ?: R.drawable.icon_withdraw_bank_card,
                    name = bean?.payName ?: "请选择到账方式",
                    onclick = WithdrawActivity3OnCreate2_23_1_1_3(activity, withdrawSupportListState)
                )
                Spacer(Modifier.padding(top = 12.dp))
                // The change action receives valueState and moneyState as well, the same two
                // states the field displays.
                WithdrawPageInputItem(
                    currentMoney = moneyState.value,
                    value = valueState.value,
                    serviceMoney = serviceCharge.ifEmpty { null },
                    onChangeValue = WithdrawActivity3OnCreate2_23_1_1_5_1(activity, valueState, moneyState),
                    onAllWithdraw = WithdrawActivity3OnCreate2_23_1_1_5_2_1(activity)
                )
            }
            // The submit action is given valueState rather than its value, so it holds the state
            // itself, not a snapshot taken at composition.
            LoginButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 24.dp),
                text = "提现",
                onClick = WithdrawActivity3OnCreate2_23_1_1_6(activity, valueState)
            )
        }
    }
}

/**
 * Lists the bound bank cards; picking one withdraws to it, the last row adds a card.
 */
@Composable
fun WithdrawBankCardDialog(
    list: List<BankData>,
    onDismissRequest: () -> Unit,
    setBankAddListener: () -> Unit,
    rxbankCard: (BankData) -> Unit,
) {
    // Both the outside dismissal and the close icon call onDismissRequest. Picking a card only
    // calls rxbankCard, so the dialog stays open unless that handler closes it.
    AnyPopDialog(onDismiss = onDismissRequest) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp))
                .padding(15.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("选择银行卡", Modifier.weight(1f), color = Color(0xFF242424), fontSize = 16.sp)
                Row(Modifier.clickableNoRipper(onClick = onDismissRequest)) {
                    WithdrawBankCardDialogLambdas.lambda1()
                }
            }
            // One row per card, in list order. The branch is appended after a space when present,
            // so bank X with branch Y reads "X Y", and with a null branch just "X".
            list.forEach { card ->
                Text(
                    text = card.bank + (card.branchName?.let { " $it" } ?: ""),
                    modifier = Modifier
                        .clickableNoRipper { rxbankCard(card) }
                        .fillMaxWidth()
                        .padding(vertical = 14.dp),
                    color = Color(0xFF242424),
                    fontSize = 15.sp
                )
            }
            // Always the last row and shown even when list is empty, so a first card can be added
            // from here.
            Text(
                text = "添加银行卡",
                modifier = Modifier
                    .clickableNoRipper(onClick = setBankAddListener)
                    .fillMaxWidth()
                    .padding(vertical = 14.dp),
                color = Color(0xFF2D68FF),
                fontSize = 15.sp
            )
        }
    }
}

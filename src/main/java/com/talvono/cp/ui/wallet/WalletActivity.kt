/*
 * Builds the wallet screen: a balance card, a grid of preset top-up amounts with a free-entry
 * amount field, a payment-method popup and four shortcut entries. A WalletViewModel supplies
 * balance, preset amounts, the selected preset and the pay-password flag, while a TopUpViewModel
 * supplies payment methods, the typed amount, loading and payment results. The activity keeps no
 * state of its own beyond Compose state; it passes State holders (not plain values) into helper
 * builders such as ConfirmRecharge and WalletActivityPayDialogContent, which all read the same
 * holders. onCreate requests the preset amounts once, and onResume refreshes balance, payment
 * methods and the pay-password flag each time the screen returns to the foreground.
 */
package com.talvono.cp.ui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.http.ResultState
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.wallet.topup.TopUpViewModel
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.NinePatchWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Hosts a Compose UI in an AppCompatActivity; all layout is built inside setContent in onCreate.
 */
class WalletActivity : AppCompatActivity() {

    /**
     * Activity-scoped view models from viewModels() are created lazily on first access (here in
     * onCreate) and survive configuration changes, so the LiveData they hold is not reloaded on
     * rotation.
     */
    internal val viewModel: WalletViewModel by viewModels()
    /**
     * Two view models each expose a rechargeAmount: the wallet one is the list of preset amounts,
     * this one holds the string typed into the amount field.
     */
    internal val topUpViewModel: TopUpViewModel by viewModels()

    companion object {
        // Starts the screen with a bare Intent and no extras, so everything shown comes from the
        // two view models.
        fun launch(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }

    /**
     * Order matters: edge-to-edge is enabled and the preset request is issued before setContent,
     * so the first composition already observes the pending LiveData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars; the top background image relies
        // on this to reach the top edge, and the inner Column adds bar paddings to keep controls
        // clear.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Called only here, not in onResume, so the preset list is fetched once per activity
        // instance.
        viewModel.getRechargeAmount_2()
        setContent {
            // Until the LiveData emits, the grid shows six fallback amounts, which fill two rows
            // of the three-column grid below; the State holder is kept separately so helpers can
            // read its current value later.
            val rechargeAmountState = viewModel.rechargeAmount.observeAsState(listOf("100", "200", "300", "600", "800", "999"))
            val rechargeAmount by rechargeAmountState
            val money by viewModel.money.observeAsState("")
            val payTypeListState = topUpViewModel.payTypeList.observeAsState(ArrayList())
            val hasPayPasswordState = viewModel.hasPayPassword.observeAsState(initial = false)
            // Starts at -1, which is not an index of any list, so before a user picks a preset no
            // grid item matches the selection.
            val selectedMoneyIndexState = viewModel.selectedMoneyIndex.observeAsState(initial = -1)
            // Empty string initial value makes the amount field start blank and show its
            // placeholder.
            val topUpRechargeAmountState = topUpViewModel.rechargeAmount.observeAsState("")
            val topUpRechargeAmount by topUpRechargeAmountState
            // Starts as Loading, so the effect below runs once on first composition with that
            // value before any real result arrives.
            val i20PayResultState = topUpViewModel.i20PayResult.observeAsState(ResultState.Loading)
            val i20PayResult by i20PayResultState
            val isLoading by topUpViewModel.isLoading.observeAsState(initial = false)
            // While the top-up view model reports loading, an empty Dialog is shown; its
            // onDismissRequest does nothing, so back presses and outside taps cannot close it and
            // it stays until isLoading turns false.
            if (isLoading) {
                Dialog(
                    onDismissRequest = {},
                    content = {}
                )
            }
            // Keyed on the result value, so the effect restarts only when a new distinct result is
            // emitted; it is handed the State holder rather than the value it was keyed on.
            LaunchedEffect(i20PayResult) {
                openI20PayUrl(this@WalletActivity, i20PayResultState)
            }
            val payResultState = topUpViewModel.payResult.observeAsState(ResultState.Loading)
            val payResult by payResultState
            // Same pattern as the effect above but for the other payment result LiveData.
            LaunchedEffect(payResult) {
                openPayUrl(this@WalletActivity, payResultState)
            }
            // remember keeps the popup flag across recompositions but not across configuration
            // changes, so a rotation closes the payment popup.
            val showPopupState = remember { mutableStateOf(false) }
            var showPopup by showPopupState
            // Index kept across recompositions for the popup content; it starts at 0 and, like the
            // flag, is reset when the activity is recreated.
            val popupIndexState = remember { mutableIntStateOf(0) }
            // The popup is driven only by showPopupState: dismissing sets it false here, and the
            // same holder is passed to the dialog content and to both ConfirmRecharge builders.
            if (showPopup) {
                AnyPopDialog(
                    onDismiss = { showPopup = false },
                    content = {
                        WalletActivityPayDialogContent(showPopupState, payTypeListState, popupIndexState, this@WalletActivity,
                            selectedMoneyIndexState, rechargeAmountState, topUpRechargeAmountState)()
                    }
                )
            }
            val systemUiController = rememberSystemUiController()
            val white = Color.White
            val backgroundColor = Color(0xFFF8F8F8)
            // Runs on every recomposition; a transparent bar with dark icons suits the light image
            // drawn under it after setDecorFitsSystemWindows(false).
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            // Box stacks children in order, so the 186dp header image is drawn first and the
            // Column is laid over it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                // FillBounds stretches the image to full width by 186dp regardless of its aspect
                // ratio.
                Image(
                    painter = painterResource(R.mipmap.bg_wallet_top),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(186.dp),
                    contentScale = ContentScale.FillBounds,
                )
                // Status and navigation bar paddings offset only this Column, not the header
                // image, so the image sits under the status bar while the content does not.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The back action finishes this activity directly.
                    TitleBar(
                        title = "我的账户",
                        onBackClick = { finish() },
                    )
                    // Balance card: its top-up action is a ConfirmRecharge built from the same
                    // four State holders as the recharge button further down, so both entry points
                    // share one selection, typed amount and popup flag.
                    NinePatchWidget(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp)
                            .padding(horizontal = 15.dp)
                            .height(165.dp)
                            .align(alignment = Alignment.CenterHorizontally),
                        bgId = R.drawable.image_wallet_bg,
                        content = {
                            walletBackground(money = money, activity = this@WalletActivity,
                                onTopUp = ConfirmRecharge(selectedMoneyIndexState, rechargeAmountState, topUpRechargeAmountState, showPopupState))
                        }
                    )
                    // paint draws the background image stretched to the Column's final size, so
                    // the image grows with the grid and field inside it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .padding(top = 16.dp)
                            .paint(
                                painterResource(R.mipmap.bg_wallet_bottom),
                                contentScale = ContentScale.FillBounds
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            "余额充值",
                            modifier = Modifier
                                .padding(start = 12.dp, top = 12.dp),
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Three columns with 12dp gaps in both directions; item content comes from
                        // MoneyGridItems, which receives the preset list and the selected-index
                        // holder.
                        VerticalGrid(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .padding(top = 24.dp),
                            columns = 3,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            content = MoneyGridItems(rechargeAmountState, this@WalletActivity, selectedMoneyIndexState)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp)
                                .padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The field shows the top-up view model's amount and forwards edits
                            // through RechargeAmountChange, so what appears depends on what that
                            // view model emits back. weight(1f) gives it all width left after the
                            // 12dp spacer and the 101dp button.
                            MyTextFiled(
                                value = topUpRechargeAmount,
                                onValueChange = RechargeAmountChange(this@WalletActivity),
                                modifier = Modifier
                                    .height(52.dp)
                                    .weight(1f)
                                    .background(Color(0xFFF8F8F8), RoundedCornerShape(12.dp)),
                                placeholder = { Text(text = "充值金额") },
                                trailingIcon = { Text(text = "元", color = Color(0xFF242424)) },
                                textStyle = TextStyle(
                                    color = Color(0xFF242424),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                ),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                maxLines = 1,
                                contentPadding = PaddingValues(start = 12.dp, end = 12.dp)
                            )
                            // Fixed gap between the amount field and the recharge button.
                            SpacerWidth(12.dp)
                            // Modifier order: clickable comes before size, so the tap area is the
                            // whole 101 by 36dp box; background paints the gradient over that box,
                            // and wrapContentSize then centers the text inside it.
                            Text(
                                "充值",
                                modifier = Modifier
                                    .clickableNoRipper(
                                        onClick = ConfirmRecharge(selectedMoneyIndexState, rechargeAmountState, topUpRechargeAmountState, showPopupState)
                                    )
                                    .size(101.dp, 36.dp)
                                    .background(
                                        Brush.linearGradient(
                                            listOf(
                                                Color(0xFFFB768A),
                                                Color(0xFFFE3B4C),
                                            )
                                        ),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .wrapContentSize(Alignment.Center),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        SpacerHeight(16.dp)
                    }
                    // Shortcut row on a white rounded card; vertical padding is applied after
                    // background so it adds space inside the card.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp)
                            .padding(horizontal = 15.dp)
                            .background(white, RoundedCornerShape(12.dp))
                            .padding(vertical = 16.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Each of the four entries has weight(1f), so they split the row width
                        // into equal quarters; tapping one runs its handler, here OpenBill5.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper(onClick = OpenBill5(this@WalletActivity))
                                .weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_wallet_3),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            SpacerHeight(8.dp)
                            Text(
                                "充值记录",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // Second entry, labelled as withdrawal records, uses OpenBill6.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper(onClick = OpenBill6(this@WalletActivity))
                                .weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_wallet_1),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            SpacerHeight(8.dp)
                            Text(
                                "提现记录",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // Third entry, labelled as income and expense details, uses OpenBill0.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper(onClick = OpenBill0(this@WalletActivity))
                                .weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_wallet_2),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            SpacerHeight(8.dp)
                            Text(
                                "收支明细",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // Pay-password entry receives the hasPayPassword State holder, which
                        // onResume refreshes from the stored user info.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper(onClick = OpenPayPassword(this@WalletActivity, hasPayPasswordState))
                                .weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_wallet_4),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            SpacerHeight(8.dp)
                            Text(
                                "支付密码",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )

                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs on first start and each return to the foreground, so balance, payment methods and the
     * pay-password flag reflect changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        // Refreshes the balance shown in the card; until it arrives the card shows the
        // empty-string initial value.
        viewModel.getWallet()
        topUpViewModel.querySupportPayWay()
        // A missing user info object or a null flag both give false, so only an explicit true
        // marks the password as set.
        viewModel.setHasPayPassword(getUserInfo(this)?.hasPayPassword == true)
    }
}

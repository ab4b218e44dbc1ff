/*
 * Runs a Compose withdraw screen whose state lives in WithdrawViewModel as LiveData. setContent
 * observes one boolean flag per dialog and shows that dialog while the flag is true; dismissing a
 * dialog sets its flag back to false. Each input dialog's confirm clears its flag, stores the
 * entered fields on the view model, then calls walletWithdrawCalcprocemoney. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and finishes when a
 * WithdrawSuccessEvent arrives. A phone area code chosen in SelectCityCodeActivity comes back
 * through launcher into viewModel.areaCode, which feeds InputPhoneDialog.
 */
package com.talvono.cp.ui.wallet.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.event.WithdrawSuccessEvent
import com.talvono.cp.ui.im.sendpacket.PayPasswordDialog
import com.talvono.cp.ui.login.SelectCityCodeActivity
import com.talvono.cp.widget.CommonCenterDialog
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WithdrawActivity3 : AppCompatActivity() {

    /**
     * Scoped to this activity by viewModels, so dialog flags and entered fields survive
     * configuration changes.
     */
    val viewModel by viewModels<WithdrawViewModel>()

    /**
     * Assigned in onCreate because registerForActivityResult must run before the activity is
     * started; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var launcher: ActivityResultLauncher<Intent>

    @Subscribe
    fun onEvent(event: WithdrawSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it EventBus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The Alipay account is reloaded on every resume, so after coming back from
        // WithdrawalMethodActivity the dialog below sees the newly bound account.
        viewModel.getZFBAccount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Area code picked in SelectCityCodeActivity, "86" when none is returned
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled pick leaves the current area code unchanged.
            if (it.resultCode == RESULT_OK) {
                viewModel.setAreaCode(it.data?.getStringExtra("value") ?: "86")
            }
        }

        // Lets the Compose content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        EventBus.getDefault().register(this)

        // These loads run once per creation, unlike getZFBAccount, which repeats on every resume.
        viewModel.getWallet()
        viewModel.withdrawSport()

        setContent {

            // The empty string is shown until the LiveData first emits.
            val moneyState = viewModel.money.observeAsState("")

            // The State object is kept, as well as the delegated value, so callbacks below can
            // read the latest amount when they run, not the amount captured at composition.
            val valueState = viewModel.value.observeAsState("")
            val value by valueState

            val zfbAccount by viewModel.zfbAccount.observeAsState()

            val selectWithdrawTypeBeanState = viewModel.selectWithdrawTypeBean.observeAsState()
            val selectWithdrawTypeBean by selectWithdrawTypeBeanState
            // Starts as an empty list, so the way dialog renders before the support list loads.
            val withdrawSupportListState = viewModel.withdrawSupportList.observeAsState(arrayListOf())
            val withdrawSupportList by withdrawSupportListState

            val showWithdrawWayDialog by viewModel.showWithdrawWayDialog.observeAsState(false)

            if (showWithdrawWayDialog) {
                WithdrawWayDialog(
                    bean = selectWithdrawTypeBean,
                    list = withdrawSupportList,
                    onDismissRequest = { viewModel.setShowWithdrawWayDialog(false) },
                    onConfirm = WithdrawActivity3OnCreate2_2(this@WithdrawActivity3)
                )
            }

            val showInputAlipayAccountDialog by viewModel.showInputAlipayAccountDialog.observeAsState(false)
            // Needs both the flag and a loaded account; while zfbAccount is null, the same flag
            // shows the bind prompt in the else branch instead. The null check makes the !! below
            // hold.
            if (showInputAlipayAccountDialog && zfbAccount != null) {
                InputAlipayCountDialog(
                    zfbAccount = zfbAccount!!,
                    onDismissRequest = {
                        viewModel.setShowInputAlipayAccountDialog(false)
                    },
                    onConfirm = { realName, account ->
                        viewModel.setShowInputAlipayAccountDialog(false)
                        viewModel.setAlipayAccount(account)
                        viewModel.setRealName(realName)
                        viewModel.walletWithdrawCalcprocemoney()
                    },
                )
            } else if (showInputAlipayAccountDialog) {
                // Closing this prompt clears the same flag the Alipay input dialog uses.
                CommonCenterDialog(
                    content = "你还没有绑定支付宝，请绑定",
                    rightText = "绑定",
                    onDismissRequest = {
                        viewModel.setShowInputAlipayAccountDialog(false)
                    },
                    rightClick = OpenWithdrawalMethod(this@WithdrawActivity3),
                )
            }
            val showInputAccountNoDialog by viewModel.showInputAccountNoDialog.observeAsState(false)
            if (showInputAccountNoDialog) {
                InputCountDialog(
                    onDismissRequest = { viewModel.setShowInputAccountNoDialog(false) },
                    onConfirm = {
                        viewModel.setShowInputAccountNoDialog(false)
                        viewModel.setAccountNo(it)
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog2 by viewModel.showInputAccountNoDialog2.observeAsState(false)
            if (showInputAccountNoDialog2) {
                InputAlipayCountDialog2(
                    onDismissRequest = { viewModel.setShowInputAccountNoDialog2(false) },
                    onConfirm = { account, realName ->
                        viewModel.setShowInputAccountNoDialog2(false)
                        viewModel.setAccountNo(account)
                        viewModel.setRealName(realName)
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog3 by viewModel.showInputAccountNoDialog3.observeAsState(false)
            // Falls back to "86" before areaCode emits, matching the fallback in the launcher
            // callback.
            val areaCode by viewModel.areaCode.observeAsState("86")
            if (showInputAccountNoDialog3) {
                InputPhoneDialog(
                    code = areaCode,
                    onSelectCityCode = { SelectCityCodeActivity.launch(this@WithdrawActivity3, launcher) },
                    onDismissRequest = { viewModel.setShowInputAccountNoDialog3(false) },
                    onConfirm = {
                        viewModel.setShowInputAccountNoDialog3(false)
                        viewModel.setPhone(it)
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputBankCardDialog by viewModel.showInputBankCardDialog.observeAsState(false)
            if (showInputBankCardDialog) {
                InputBankCardDialog(
                    onDismissRequest = { viewModel.setShowInputBankCardDialog(false) },
                    onConfirm = { no, realName ->
                        viewModel.setShowInputBankCardDialog(false)
                        viewModel.setRealName(realName)
                        viewModel.setBankNo(no)
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog4 by viewModel.showInputAccountNoDialog4.observeAsState(false)
            if (showInputAccountNoDialog4) {
                InputAddressDialog(
                    onDismissRequest = { viewModel.setShowInputAccountNoDialog4(false) },
                    onConfirm = {

                        viewModel.setShowInputAccountNoDialog4(false)
                        viewModel.setAddress(it)
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showPayPasswordDialog by viewModel.showPayPasswordDialog.observeAsState(false)
            if (showPayPasswordDialog) {
                // serviceCharge is read from LiveData.value rather than observed, so a change to
                // it alone does not recompose this dialog; "0.0" is used while it is null.
                PayPasswordDialog(
                    amount = value,
                    serviceCharge = viewModel.serviceCharge.value ?: "0.0",
                    confirm = WithdrawActivity3OnCreate2_18(this@WithdrawActivity3, valueState),
                    onDismiss = WithdrawActivity3OnCreate2_19(this@WithdrawActivity3)
                )
            }

            val showBankCardFourGreat by viewModel.showBankCardFourGreat.observeAsState(false)
            // An empty ArrayList stands in until the card list loads.
            val list by viewModel.list.observeAsState(ArrayList())
            if (showBankCardFourGreat) {
                // Picking a card closes the card list and works out the fee; the pay password
                // dialog then applies the withdraw to that card.
                WithdrawBankCardDialog(
                    list = list,
                    onDismissRequest = WithdrawActivity3OnCreate2_20(this@WithdrawActivity3),
                    setBankAddListener = WithdrawActivity3OnCreate2_22(this@WithdrawActivity3),
                    rxbankCard = WithdrawActivity3OnCreate2_21(this@WithdrawActivity3)
                )
            }

            // The dialogs above are composed outside this MaterialTheme call; only the main screen
            // is wrapped.
            MaterialTheme {
                // The callback object is built and invoked at once with (). It takes State holders
                // rather than values, so it reads current values each time it recomposes.
                WithdrawActivity3OnCreate2_23(
                    this@WithdrawActivity3, withdrawSupportListState, selectWithdrawTypeBeanState, valueState, moneyState
                )()
            }
        }

    }

    companion object {
        /**
         * No extras are passed. The screen loads its wallet, support list and Alipay account
         * itself in onCreate and onResume.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity3::class.java))
        }
    }
}

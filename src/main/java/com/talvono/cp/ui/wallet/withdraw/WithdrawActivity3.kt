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

    val viewModel by viewModels<WithdrawViewModel>()

    lateinit var launcher: ActivityResultLauncher<Intent>

    /**
     * Any posted WithdrawSuccessEvent closes this screen, whichever screen finished the
     * withdrawal.
     */
    @Subscribe
    fun onEvent(event: WithdrawSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The Alipay account is reloaded on every resume, so after coming back from
        // AlipayWithdrawalActivity3 the dialog below sees the newly bound account.
        viewModel.getZFBAccount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Area code picked in SelectCityCodeActivity, "86" when none is returned
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled or failed pick leaves the current area code unchanged.
            if (it.resultCode == RESULT_OK) {
                viewModel.setAreaCode(it.data?.getStringExtra("value") ?: "86")
            }
        }

        // Content is laid out edge to edge, so the Compose tree has to handle the system bar
        // insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Registered here and unregistered in onDestroy, so the registration spans the whole
        // lifetime of this instance.
        EventBus.getDefault().register(this)

        // Wallet data and the supported channels load once per creation, not on resume, so they
        // are fetched again only when the activity is recreated.
        viewModel.getWallet()
        viewModel.withdrawSport()

        setContent {

            val money by viewModel.money.observeAsState("")

            val value by viewModel.value.observeAsState("")

            val zfbAccount by viewModel.zfbAccount.observeAsState()

            val selectWithdrawTypeBean by viewModel.selectWithdrawTypeBean.observeAsState()
            // The channel list and the bank card list start empty until the view model posts them.
            val withdrawSupportList by viewModel.withdrawSupportList.observeAsState(arrayListOf())

            val showWithdrawWayDialog by viewModel.showWithdrawWayDialog.observeAsState(false)

            if (showWithdrawWayDialog) {
                WithdrawWayDialog(
                    selectWithdrawTypeBean = selectWithdrawTypeBean,
                    withdrawSupportList = withdrawSupportList,
                    setShowWithdrawWayDialog = { viewModel.setShowWithdrawWayDialog(false) },
                    selectWithdrawTypeBeanChange = { withdrawChanelBean ->
                        // 如果 选中的不是之前已选中的
                        if (withdrawChanelBean != viewModel.selectWithdrawTypeBean.value) {
                            // Picking the already selected channel does nothing. A channel with an
                            // empty dsc leaves the previous errorHint as it was.
                            viewModel.selectWithdrawTypeBeanChange(withdrawChanelBean)

                            if (withdrawChanelBean.dsc.isNotEmpty()) {
                                viewModel.errorHint = withdrawChanelBean.dsc
                            }
                        }
                    }
                )
            }

            val showInputAlipayAccountDialog by viewModel.showInputAlipayAccountDialog.observeAsState(false)
            // A null Alipay account shows the bind prompt instead of the input dialog. The
            // delegated state cannot be smart-cast, so the null check here is what backs the !!
            // below.
            if (showInputAlipayAccountDialog && zfbAccount != null) {
                InputAlipayCountDialog(
                    accountBean = zfbAccount!!,
                    setShowInputAlipayAccountDialog = {
                        viewModel.setShowInputAlipayAccountDialog(false)
                    },
                    onAlipayAccountChanged = { realName, account ->
                        viewModel.setShowInputAlipayAccountDialog(false)
                        viewModel.accountNo = account
                        viewModel.realName = realName
                        viewModel.walletWithdrawCalcprocemoney()
                    },
                )
            } else if (showInputAlipayAccountDialog) {
                CommonCenterDialog(
                    content = "你还没有绑定支付宝，请绑定",
                    title = "绑定",
                    positiveListener = {
                        AlipayWithdrawalActivity3.launch(baseContext)
                    },
                    negativeListener = {
                        viewModel.setShowInputAlipayAccountDialog(false)
                    },
                )
            }
            val showInputAccountNoDialog by viewModel.showInputAccountNoDialog.observeAsState(false)
            if (showInputAccountNoDialog) {
                InputCountDialog(
                    setShowInputAccountNoDialog = { viewModel.setShowInputAccountNoDialog(false) },
                    onAccountNoChanged = {
                        viewModel.setShowInputAccountNoDialog(false)
                        viewModel.accountNo = it
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog2 by viewModel.showInputAccountNoDialog2.observeAsState(false)
            if (showInputAccountNoDialog2) {
                InputAlipayCountDialog2(
                    setShowInputAccountNoDialog = { viewModel.setShowInputAccountNoDialog2(false) },
                    onAccountNoChanged = { realName, account ->
                        viewModel.setShowInputAccountNoDialog2(false)
                        viewModel.accountNo = account
                        viewModel.realName = realName
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog3 by viewModel.showInputAccountNoDialog3.observeAsState(false)
            // "86" matches the fallback used when the picker returns no value.
            val areaCode by viewModel.areaCode.observeAsState("86")
            if (showInputAccountNoDialog3) {
                InputPhoneDialog(
                    areaCode = areaCode,
                    onCityCodeClick = { SelectCityCodeActivity.launch(this@WithdrawActivity3, launcher) },
                    setShowInputAccountNoDialog = { viewModel.setShowInputAccountNoDialog3(false) },
                    onAccountNoChanged = {
                        viewModel.setShowInputAccountNoDialog3(false)
                        viewModel.phone = it
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputBankCardDialog by viewModel.showInputBankCardDialog.observeAsState(false)
            if (showInputBankCardDialog) {
                InputBankCardDialog(
                    setShowInputBankCardDialog = { viewModel.setShowInputBankCardDialog(false) },
                    onBankNameChanged = { realName, no ->
                        viewModel.setShowInputBankCardDialog(false)
                        viewModel.realName = realName
                        viewModel.bankNo = no
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showInputAccountNoDialog4 by viewModel.showInputAccountNoDialog4.observeAsState(false)
            if (showInputAccountNoDialog4) {
                InputAddressDialog(
                    setShowInputAccountNoDialog = { viewModel.setShowInputAccountNoDialog4(false) },
                    onInputAddressChanged = {

                        viewModel.setShowInputAccountNoDialog4(false)
                        viewModel.address = it
                        viewModel.walletWithdrawCalcprocemoney()
                    }
                )
            }

            val showPayPasswordDialog by viewModel.showPayPasswordDialog.observeAsState(false)
            if (showPayPasswordDialog) {
                // The amount shown is the entered value. The fee shows "0.0" until serviceCharge
                // has a value.
                PayPasswordDialog(
                    money = value,
                    serviceCharge = viewModel.serviceCharge.value ?: "0.0",
                    rxjavaPassword = {

                        viewModel.withdraw(value = value, payword = it)
                    },
                    setShowPasswordDialog = { viewModel.setShowPayPasswordDialog(false) }
                )
            }

            val showBankCardFourGreat by viewModel.showBankCardFourGreat.observeAsState(false)
            val list by viewModel.list.observeAsState(ArrayList())
            if (showBankCardFourGreat) {
                // Picking a card closes every account-entry dialog and the card list, then
                // withdraws at once to that card id with an empty pay password, so the password
                // dialog is never shown on this path.
                WithdrawBankCardDialog(
                    list = list,
                    setBankAddListener = {

                        viewModel.setShowBankCardFourGreat(false)

                        viewModel.addBank()
                    },
                    rxbankCard = {

                        viewModel.setShowInputAccountNoDialog(false)
                        viewModel.setShowInputAccountNoDialog2(false)
                        viewModel.setShowInputAccountNoDialog3(false)
                        viewModel.setShowInputBankCardDialog(false)
                        viewModel.setShowInputAccountNoDialog4(false)

                        viewModel.setShowBankCardFourGreat(false)

                        viewModel.withdraw(
                            value = viewModel.value.value ?: "",
                            payword = "",
                            bankcard = it.id
                        )
                    },
                    bankDeleteClickCallBack = {

                        viewModel.showDelDialog = true
                    }
                )
            }

            MaterialTheme {
                    // Withdraw clicks with text that does not parse as a Double, such as "" or
                    // "abc", are dropped. Parsed text is passed on in Double's own form, so "10"
                    // goes on as "10.0" and "5.50" as "5.5".
                    WithdrawAdvanceContent(
                        withdrawSupportList = withdrawSupportList,
                        selectWithdrawTypeBean = selectWithdrawTypeBean,
                        value = value,
                        money = money,
                        onBackClick = {
                            finish()
                        },
                        selectChanel = {
                            viewModel.setShowWithdrawWayDialog(true)
                        },
                        onCountChanged = {
                            viewModel.changeCount(it)
                        },
                        onWithdrawClick = { realValue ->

                            val myValue = realValue
                                .toDoubleOrNull()
                                ?.toString()
                                ?: return@WithdrawAdvanceContent

                            viewModel.withdrawClick(myValue, selectWithdrawTypeBean)
                        }

                    )
            }
        }

    }

    companion object {
        /**
         * Starts this screen with no extras, so everything it shows comes from the view model's
         * own requests.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity3::class.java))
        }
    }
}

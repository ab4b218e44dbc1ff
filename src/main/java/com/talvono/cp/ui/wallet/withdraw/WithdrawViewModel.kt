/*
 * Holds the state and server calls for a wallet withdrawal screen. Each value is exposed as
 * read-only LiveData backed by a private MutableLiveData, which only its setter or a network
 * callback writes. A typical flow loads the balance and the supported payout ways, and the first
 * way becomes the selection. withdraw() then checks the selection and the pay password and opens
 * the input step that matches the way. walletWithdrawCalcprocemoney() fetches the fee, records
 * usdtTip and opens the pay-password dialog, after which the UI calls the apply method for the
 * way. The way-specific apply methods send the amount held in value, while applyWithdraw takes its
 * amount as a parameter, and every successful apply posts a WithdrawSuccessEvent on the default
 * EventBus.
 */
package com.talvono.cp.ui.wallet.withdraw

import android.content.Context
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.WithdrawSuccessEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.isValidNumber
import com.talvono.cp.result.BankData
import com.talvono.cp.result.WalletBean
import com.talvono.cp.result.WithdrawFeeBean
import com.talvono.cp.result.WithdrawSupportResult
import com.talvono.cp.result.ZFBBean
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class WithdrawViewModel : BaseViewModel() {
    /**
     * Amount typed by the user; starts empty and is the money field sent by the fee request and by
     * the way-specific apply calls.
     */
    private val _value = MutableLiveData("")
    val value: LiveData<String> = _value

    /**
     * Input that fails isValidNumber is dropped without feedback, so value keeps its previous
     * content.
     */
    fun changeValue(value: String) {
        if (isValidNumber(value)) {
            _value.value = value
        }
    }

    /**
     * Balance shown on screen; holds "0.00" until getWallet succeeds.
     */
    private val _money = MutableLiveData("0.00")
    val money: LiveData<String> = _money

    /**
     * The displayed balance is money plus freezeMoney from the response, converted with toString,
     * so its format follows those fields' type rather than the "0.00" pattern. The error callback
     * is empty, so a failed request leaves the previous balance in place.
     */
    fun getWallet() {
        handleNetworkErrors(RxHttp.get("/wallet/get").toObservableResponse<WalletBean>(), {
            _money.value = (it.money + it.freezeMoney).toString()
        }) {
        }.subscribe().also {
            mDispose.add(it)
        }
    }

    /**
     * Copies the balance into the amount field without passing it through isValidNumber; a null
     * balance would give an empty amount.
     */
    fun allWithdraw() {
        _value.value = _money.value ?: ""
    }

    private val _withdrawSupportList = MutableLiveData<List<WithdrawTypeBean>>()
    val withdrawSupportList: LiveData<List<WithdrawTypeBean>> = _withdrawSupportList

    /**
     * Currently chosen payout way. withdraw() and walletWithdrawCalcprocemoney() both branch on
     * its payWay, so changing it between those calls changes which dialog opens and which codes
     * the fee request sends.
     */
    private val _selectWithdrawTypeBean = MutableLiveData<WithdrawTypeBean>()
    val selectWithdrawTypeBean: LiveData<WithdrawTypeBean> = _selectWithdrawTypeBean
    fun setSelectWithdrawTypeBean(value: WithdrawTypeBean) {
        _selectWithdrawTypeBean.value = value
    }


    /**
     * Converts the response with PayTypeUtils.getTypeWithdrawSupport and publishes it. When the
     * result is null or empty, the callback returns before touching the selection, so an earlier
     * selection stays. Otherwise the first entry is auto-selected, replacing any earlier choice.
     */
    fun withdrawSport() {
        handleNetworkErrors(
            RxHttp.postJson("/wallet/withdraw/support").toObservableResponse<WithdrawSupportResult>(),
            {
                _withdrawSupportList.value = PayTypeUtils.getTypeWithdrawSupport(it)
                if (_withdrawSupportList.value.isNullOrEmpty()) {
                    return@handleNetworkErrors
                }
                _selectWithdrawTypeBean.value = _withdrawSupportList.value?.get(0)

            },
            {

            })
            .subscribe()
            .also {
                mDispose.add(it)
            }
    }


    private val _zfbAccount = MutableLiveData<ZFBBean>()
    val zfbAccount: LiveData<ZFBBean> = _zfbAccount
    /**
     * Only the first bound account is kept; an empty list sets zfbAccount to null.
     */
    fun getZFBAccount() {
        handleNetworkErrors(
            RxHttp.get("/wallet/bind/account/list")
                .toObservableResponseList<ZFBBean>(),
            {
                _zfbAccount.value = it.firstOrNull()

            },
            {

            }
        ).subscribe().also {
            mDispose.add(it)
        }
    }

    private val _showWithdrawWayDialog = MutableLiveData(false)
    val showWithdrawWayDialog: LiveData<Boolean> = _showWithdrawWayDialog

    fun setShowWithdrawWayDialog(value: Boolean) {
        _showWithdrawWayDialog.value = value
    }

    /**
     * Gate for starting a withdrawal, checked in order. With no selected way it shows a toast and
     * stops. Then, if user info is missing or hasPayPassword is not true, it launches
     * SetPayPasswordActivity instead of continuing. Only after both checks does the way decide the
     * next UI step.
     */
    fun withdraw(context: Context) {
        if (selectWithdrawTypeBean.value == null) {
            Toaster.show("请选择到账方式")
            return
        }
        val getUserInfo = getUserInfo()
        if (getUserInfo?.hasPayPassword != true) {
            SetPayPasswordActivity.launch(context, false)
            return
        }
        // Each way maps to one dialog flag, and several ways share one. FourAlipayI20,
        // FourAlipayGreat and fourTyAlipay reuse the Alipay dialog, while fourPyloUsdt and
        // fourAntUsdt both raise dialog 4. BankCardFourGreat fetches the card list first.
        // BanCardFourTtzf, BankCardFourI20BankCard, JOkj, Hee and null take no action here.
        when (selectWithdrawTypeBean.value?.payWay) {
            WithdrawTypePay.BanCardFourTtzf -> {

            }

            WithdrawTypePay.BankCardFourI20BankCard -> {}
            WithdrawTypePay.fourPyloUsdt -> {
                //USDT 地址
                setShowInputAccountNoDialog4(true)

            }

            WithdrawTypePay.FourAlipayI20 -> {
                setShowInputAlipayAccountDialog(true)

            }

            WithdrawTypePay.fourNowUsdt -> {
                setShowInputAccountNoDialog(true)
            }

            WithdrawTypePay.fourWePayWpc -> {
                setShowInputAccountNoDialog2(true)

            }

            WithdrawTypePay.fourGreatWallet -> {
                setShowInputAccountNoDialog3(true)

            }

            WithdrawTypePay.FourAlipayGreat -> {
                setShowInputAlipayAccountDialog(true)

            }

            WithdrawTypePay.BankCardFourGreat -> {
                getBankCardList()

            }

            WithdrawTypePay.fourTyAlipay -> {
                setShowInputAlipayAccountDialog(true)

            }

            WithdrawTypePay.fourAntUsdt -> {
                setShowInputAccountNoDialog4(true)

            }

            WithdrawTypePay.JOkj -> {
            }

            WithdrawTypePay.Hee -> {

            }

            WithdrawTypePay.fourPyloBankCard -> {
                setShowInputBankCardDialog(true)

            }

            null -> {
            }
        }
    }

    private val _showInputBankCardDialog = MutableLiveData(false)
    val showInputBankCardDialog: LiveData<Boolean> = _showInputBankCardDialog
    fun setShowInputBankCardDialog(value: Boolean) {
        _showInputBankCardDialog.value = value
    }


    /**
     * Has no initial value, unlike the other dialog flags, so observers see null until
     * getBankCardList or the setter writes it.
     */
    private val _showBankCardFourGreat = MutableLiveData<Boolean>()
    val showBankCardFourGreat: LiveData<Boolean> = _showBankCardFourGreat

    fun setShowBankCardFourGreat(value: Boolean) {
        _showBankCardFourGreat.value = value
    }


    /**
     * Cards for the BankCardFourGreat dialog, filled by getBankCardList.
     */
    private val _list = MutableLiveData<List<BankData>>()
    val list: LiveData<List<BankData>> = _list

    private val _bankData = MutableLiveData<BankData>()
    val bankData: LiveData<BankData> = _bankData

    fun changeBankData(value: BankData) {
        _bankData.value = value
    }

    /**
     * The list is stored as a Compose mutable state list before the dialog flag is raised, so the
     * cards are already present when the dialog opens. On failure neither is set and no dialog
     * appears.
     */
    private fun getBankCardList() {
        handleNetworkErrors(
            RxHttp.get("/wallet/bankCard/four/list").toObservableResponseList<BankData>(),
            {
                _list.value = it.toMutableStateList()
                setShowBankCardFourGreat(true)
            },
            {

            }
        ).subscribe().also { mDispose.add(it) }
    }


    /**
     * Alipay account sent by withdrawFourI20, withdrawFourGreat and withdrawFourTy.
     */
    private val _alipayAccount = MutableLiveData<String>()
    val alipayAccount: LiveData<String> = _alipayAccount

    fun setAlipayAccount(value: String) {
        _alipayAccount.value = value
    }

    /**
     * Real name is read by withdrawFourI20, withdrawFourGreat, withdrawFourTy,
     * withdrawFourWePayWpc and withdrawPylo, so one entry carries across those ways.
     */
    private val _realName = MutableLiveData<String>()
    val realName: LiveData<String> = _realName

    fun setRealName(value: String) {
        _realName.value = value
    }

    private val _showInputAlipayAccountDialog = MutableLiveData(false)
    val showInputAlipayAccountDialog: LiveData<Boolean> = _showInputAlipayAccountDialog

    fun setShowInputAlipayAccountDialog(value: Boolean) {
        _showInputAlipayAccountDialog.value = value

    }

    /**
     * Raised by withdraw() for fourNowUsdt.
     */
    private val _showInputAccountNoDialog = MutableLiveData(false)
    val showInputAccountNoDialog: LiveData<Boolean> = _showInputAccountNoDialog

    fun setShowInputAccountNoDialog(value: Boolean) {
        _showInputAccountNoDialog.value = value
    }

    //微派
    private val _showInputAccountNoDialog2 = MutableLiveData(false)
    val showInputAccountNoDialog2: LiveData<Boolean> = _showInputAccountNoDialog2

    fun setShowInputAccountNoDialog2(value: Boolean) {
        _showInputAccountNoDialog2.value = value
    }

    /**
     * Raised by withdraw() for fourGreatWallet.
     */
    private val _showInputAccountNoDialog3 = MutableLiveData(false)
    val showInputAccountNoDialog3: LiveData<Boolean> = _showInputAccountNoDialog3

    fun setShowInputAccountNoDialog3(value: Boolean) {
        _showInputAccountNoDialog3.value = value
    }

    //ant+pylo
    private val _showInputAccountNoDialog4 = MutableLiveData(false)
    val showInputAccountNoDialog4: LiveData<Boolean> = _showInputAccountNoDialog4

    fun setShowInputAccountNoDialog4(value: Boolean) {
        _showInputAccountNoDialog4.value = value
    }

    /**
     * Separate from value; the requests in this class send value, not this field.
     */
    private val _withdrawMoney = MutableLiveData("")
    val withdrawMoney: LiveData<String> = _withdrawMoney

    fun setWithdrawMoney(value: String) {
        _withdrawMoney.value = value
    }


    /**
     * Pay password sent as password by each way-specific apply method; nothing here clears it
     * after a request.
     */
    private val _payPassword = MutableLiveData("")
    val payPassword: LiveData<String> = _payPassword

    fun setPayPassword(value: String) {
        _payPassword.value = value
    }

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> = _showPayPasswordDialog

    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    /**
     * Requests the fee for the current amount and way before the pay-password step.
     */
    fun walletWithdrawCalcprocemoney() {

        // way and subWay are both chosen from the selected payWay. For example, fourNowUsdt gives
        // way 100 and subWay 100. BankCardFourGreat has no way entry, so it falls to 2 with subWay
        // 25. BankCardFourI20BankCard gives way 2 and subWay 30. With no selection, way is 2 and
        // subWay is null.
        val way: Int? = when (selectWithdrawTypeBean.value?.payWay) {
            WithdrawTypePay.FourAlipayI20 -> 32
            WithdrawTypePay.FourAlipayGreat -> 80
            WithdrawTypePay.fourTyAlipay -> 90
            WithdrawTypePay.fourNowUsdt -> 100
            WithdrawTypePay.fourWePayWpc -> 110
            WithdrawTypePay.fourGreatWallet -> 120
            WithdrawTypePay.fourAntUsdt -> 200
            WithdrawTypePay.fourPyloUsdt -> 221
            WithdrawTypePay.fourPyloBankCard -> 220


            WithdrawTypePay.Hee -> 21
            WithdrawTypePay.BanCardFourTtzf -> 2
            WithdrawTypePay.JOkj -> 26
            else -> 2
        }
        val subWay: Int? = when (selectWithdrawTypeBean.value?.payWay) {
            WithdrawTypePay.FourAlipayI20 -> 32
            WithdrawTypePay.FourAlipayGreat -> 80
            WithdrawTypePay.fourTyAlipay -> 90
            WithdrawTypePay.fourNowUsdt -> 100
            WithdrawTypePay.fourWePayWpc -> 110
            WithdrawTypePay.fourGreatWallet -> 120
            WithdrawTypePay.fourAntUsdt -> 200
            WithdrawTypePay.fourPyloUsdt -> 221
            WithdrawTypePay.fourPyloBankCard -> 220
            WithdrawTypePay.BankCardFourGreat -> 25
            WithdrawTypePay.JOkj -> 26
            WithdrawTypePay.BanCardFourTtzf -> 20
            WithdrawTypePay.BankCardFourI20BankCard -> 30
            else -> null

        }

        // kind is fixed at 1, and money comes from value, the same amount the way-specific apply
        // methods later send.
        val map = HashMap<String, Any?>().apply {
            put("money", value.value)
            put("kind", 1)
            put("way", way)
            put("subWay", subWay)
        }
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/calcProceMoney2").addAll(map)
                .toObservableResponse<WithdrawFeeBean>(),
            {
                // Only fourPyloUsdt keeps the server's usdtTip; every other way sets it to null,
                // so a fee request for another way clears a tip left by an earlier pylo request.
                // Both paths set the fee to proceMoney, or "0" when it is null, and then open the
                // pay-password dialog.
                when (_selectWithdrawTypeBean.value?.payWay) {
                    WithdrawTypePay.fourPyloUsdt -> {
                        usdtTip = it.usdtTip
                        _serviceCharge.value = it.proceMoney ?: "0"
                        setShowPayPasswordDialog(true)
                        return@handleNetworkErrors

                    }

                    else -> {}
                }
                usdtTip = null
                _serviceCharge.value = it.proceMoney ?: "0"
                setShowPayPasswordDialog(true)
            },
            {

            }
        ).subscribe()
    }

    /**
     * Fee text from the last successful fee request; empty until one succeeds.
     */
    private val _serviceCharge = MutableLiveData("")
    val serviceCharge: LiveData<String> = _serviceCharge

    /**
     * Written only by walletWithdrawCalcprocemoney. It is read by the success handlers of the
     * way-specific apply methods, which toast it instead of the default message when it is not
     * null.
     */
    private var usdtTip: String? = null


    /**
     * Sends the Alipay details, pay password and amount. On success it shows usdtTip or the
     * default message and posts WithdrawSuccessEvent; on failure it toasts the error message. The
     * other way-specific apply methods follow the same pattern with different fields and paths.
     */
    fun withdrawFourI20() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/i20/alipay")
                .add("alipayAccount", alipayAccount.value)
                .add("realname", realName.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }

    fun withdrawFourGreat() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/great/alipay")
                .add("alipayAccount", alipayAccount.value)
                .add("realname", realName.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }

    private val _accountNo = MutableLiveData<String>()
    val accountNo: LiveData<String> = _accountNo

    fun setAccountNo(value: String) {
        _accountNo.value = value
    }

    /**
     * Sends the value from accountNo under the field name accountNo; withdrawFourWePayWpc sends
     * the same value under the name address.
     */
    fun withdrawFourPayNowUsdt() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/payNow/usdt")
                .add("accountNo", accountNo.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }

    /**
     * Same fields as the other Alipay requests but to the ty path, with device fixed to android.
     */
    fun withdrawFourTy() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/great/ty")
                .add("alipayAccount", alipayAccount.value)
                .add("realname", realName.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .add("device", "android")
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }

    /**
     * Card-based request that takes all its fields as parameters rather than from the LiveData. It
     * always shows the default success message, whatever usdtTip holds.
     */
    fun applyWithdraw(
        cardId: Int,
        money: String,
        password: String,
        kind: Int,
        branchName: String,
        subWay: String = "",
        city: String = ""

        ) {
        val map = HashMap<String, Any?>().apply {
            put("cardId", cardId)
            put("money", money)
            put("password", password)
            put("kind", kind)
            // Empty optional strings are put as null rather than an empty value; for example, city
            // "" is put as null, while "Paris" is put unchanged.
            put("branchName", branchName.takeIf { it.isNotEmpty()})
            put("subWay", subWay.takeIf { it.isNotEmpty()})
            put("city", city.takeIf { it.isNotEmpty()})
        }
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply")
                .addAll(map)
                .toObservableResponse<String>(),
            {
                Toaster.show("提现完成")
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }

    /**
     * The account number typed for this way is sent as address, alongside realname.
     */
    fun withdrawFourWePayWpc() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/wePay/wpc")
                .add("address", accountNo.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .add("realname", realName.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }


    /**
     * Area code and phone are read only by withdrawFourGreatWallet.
     */
    private val _areaCode = MutableLiveData<String>()
    val areaCode: LiveData<String> = _areaCode

    fun setAreaCode(value: String) {
        _areaCode.value = value
    }

    private val _phone = MutableLiveData<String>()
    val phone: LiveData<String> = _phone

    fun setPhone(value: String) {
        _phone.value = value
    }

    fun withdrawFourGreatWallet() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/great/wallet")
                .add("areaCode", areaCode.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .add("phone", phone.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }

    }


    /**
     * Destination address for the ant and pylo USDT requests; kept apart from accountNo.
     */
    private val _address = MutableLiveData<String>()
    val address: LiveData<String> = _address

    fun setAddress(value: String) {
        _address.value = value
    }

    fun withdrawFourAntUsdt() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/ant/usdt")
                .add("address", address.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }
    }


    /**
     * The usdtTip read here is non-null only after a successful fee request for fourPyloUsdt that
     * returned a tip, and stays so until the next successful fee request.
     */
    fun withdrawFourPyloUsdt() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/pylo/usdt")
                .add("address", address.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }

    }


    /**
     * Bank card number, sent as account by withdrawPylo.
     */
    private val _bankNo = MutableLiveData<String>()
    val bankNo: LiveData<String> = _bankNo

    fun setBankNo(value: String) {
        _bankNo.value = value
    }

    /**
     * Pylo bank-card request that pairs realname with the card number from bankNo.
     */
    fun withdrawPylo() {
        handleNetworkErrors(
            RxHttp.postForm("/wallet/withdraw/apply/pylo/bankCard")
                .add("realname", realName.value)
                .add("account", bankNo.value)
                .add("password", payPassword.value)
                .add("kind", 1)
                .add("money", value.value)
                .toObservableResponse<String>(),
            {
                if (usdtTip != null) {
                    Toaster.show(usdtTip)
                } else {
                    Toaster.show("提现完成")

                }
                EventBus.getDefault().post(WithdrawSuccessEvent())
            },
            {
                Toaster.show(it.message)
            }
        ).subscribe().also { mDispose.add(it) }

    }

}

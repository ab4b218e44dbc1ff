/*
 * Backs a reward screen: it holds the typed amount, the wallet balance, a pay-password dialog flag
 * and the reward result. setMoney filters the amount and getWallet fills the balance. reward posts
 * the stored amount with the password and target, then either publishes the returned detail or
 * shows the error message.
 */
package com.talvono.cp.ui.moments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.isLegalAmount
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster

import rxhttp.wrapper.param.RxHttp

class RewardViewModel : BaseViewModel() {

    private val _money = MutableLiveData("")
    val money: LiveData<String>
        get() = _money

    fun setMoney(value: String) {
        // Empty text is allowed so the field can be cleared; any other text that fails
        // isLegalAmount keeps the old value and shows a toast.
        if (value.isEmpty() || value.isLegalAmount()) {
            _money.value = value
        } else {
            Toaster.show("请输入正确的金额")
        }
    }

    private val _rewardResult = MutableLiveData<PrivateRedPacketDetailResult>()
    val rewardResult: LiveData<PrivateRedPacketDetailResult>
        get() = _rewardResult

    private val _isShowPayPasswordDialog = MutableLiveData(false)
    val isShowPayPasswordDialog: LiveData<Boolean>
        get() = _isShowPayPasswordDialog

    fun setShowPayPasswordDialog(value: Boolean) {
        _isShowPayPasswordDialog.value = value
    }

    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String>
        get() = _balance

    fun getWallet() {
        mDispose.add(RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>()
            .handleNetworkErrors(
                { _balance.value = it.money.add(it.freezeMoney).toString() },
                {}
            )
            .subscribe()
        )
    }

    fun reward(payPassword: String, targetId: String) {
        mDispose.add(RxHttp.postJson("/circle/reward/send")
            .add("money", _money.value)
            .add("payPassword", payPassword)
            .add("targetId", targetId)
            .add("remark", "")
            .toObservableResponse(PrivateRedPacketDetailResult::class.java)
            .handleNetworkErrors(
                { _rewardResult.value = it },
                { Toaster.show(it.message) }
            )
            .subscribe()
        )
    }

    /**
     * Setting null means an observer no longer sees the last result.
     */
    fun clearResult() {
        _rewardResult.value = null
    }
}

/*
 * Holds form state for binding a withdrawal account and posts it to the server. getZFBAccount
 * loads the bound-account list, keeps the first entry and prefills both inputs from it. addAccount
 * then posts the inputs with that entry's id, or null when no entry was loaded. Success is
 * signalled by result changing, while bank data and the dialog flags are plain holders set by the
 * UI.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.BankData
import com.talvono.cp.result.ZFBBean
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class WithdrawalMethodViewModel : BaseViewModel() {

    /**
     * input1 is sent as realname and input2 as account when binding.
     */
    private val _input1 = MutableLiveData("")
    val input1: LiveData<String> get() = _input1
    fun setInput1(text: String) {
        _input1.value = text
    }

    private val _input2 = MutableLiveData("")
    val input2: LiveData<String> get() = _input2
    fun setInput2(text: String) {
        _input2.value = text
    }

    private var type = 1
    fun setPayType(value: Int) {
        type = value
    }

    /**
     * -1 means no success yet. Each successful bind stores the current epoch millis, so two binds
     * in a row still give different values that observers see as changes.
     */
    private val _result = MutableLiveData(-1L)
    val result: LiveData<Long> get() = _result

    fun addAccount() {
        mDispose.add(
            RxHttp.postJson("/wallet/bind/account/add")
                .add("account", input2.value)
                .add("realname", input1.value)
                .add("way", 1)
                .add("id", _zfbAccount.value?.id)
                .toObservableResponse<String>()
                .handleNetworkErrors(onSuccess = {
                    _result.value = System.currentTimeMillis()
                }, onError = {
                    Toaster.show("绑定失败：${it.message}")
                }).subscribe()
        )
    }

    private val _bankData = MutableLiveData<BankData>()
    val bankData: LiveData<BankData> get() = _bankData
    fun setBankData(value: BankData) {
        _bankData.value = value
    }

    private val _showDeleteBankCardDialog = MutableLiveData<Boolean>()
    val showDeleteBankCardDialog: LiveData<Boolean> get() = _showDeleteBankCardDialog
    fun setShowDeleteBankCardDialog(value: Boolean) {
        _showDeleteBankCardDialog.value = value
    }

    private val _showPayPasswordDialog = MutableLiveData(false)
    val showPayPasswordDialog: LiveData<Boolean> get() = _showPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _showPayPasswordDialog.value = value
    }

    private val _zfbAccount = MutableLiveData<ZFBBean?>()
    val zfbAccount: LiveData<ZFBBean?> get() = _zfbAccount
    /**
     * An empty list sets zfbAccount to null and leaves both inputs as they were. Request errors
     * are swallowed without any feedback.
     */
    fun getZFBAccount() {
        mDispose.add(
            RxHttp.get("/wallet/bind/account/list")
                .toObservableResponseList<ZFBBean>()
                .handleNetworkErrors(onSuccess = {
                    _zfbAccount.value = it.firstOrNull()
                    if (_zfbAccount.value != null) {
                        _input1.value = _zfbAccount.value?.realname
                        _input2.value = _zfbAccount.value?.account
                    }
                }, onError = {

                }).subscribe()
        )
    }

}

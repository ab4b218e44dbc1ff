/*
 * Holds the wallet screen's state as private MutableLiveData, each exposed read-only as LiveData,
 * and loads wallet data over RxHttp. Each fetch adds its subscription to mDispose and writes the
 * parsed response into the matching LiveData from the success callback of handleNetworkErrors. The
 * error callbacks are empty, so a failed request leaves that state at its previous or initial
 * value. The setters use LiveData.value, which must be set on the main thread.
 */
package com.talvono.cp.ui.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.formatZeroMoney
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.WalletBean
import com.talvono.cp.result.WalletRechargeMoneyInfo

import rxhttp.wrapper.param.RxHttp

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class WalletViewModel : BaseViewModel() {

    /**
     * Starts at -1, which matches no list position, so nothing counts as selected until
     * setSelectedMoneyIndex is called.
     */
    private val _selectedMoneyIndex = MutableLiveData(-1)

    val selectedMoneyIndex: LiveData<Int> = _selectedMoneyIndex

    fun setSelectedMoneyIndex(value: Int) {
        _selectedMoneyIndex.value = value
    }

    private val _money = MutableLiveData("0.00")

    val money: LiveData<String> = _money

    private val _hasPayPassword = MutableLiveData(false)

    val hasPayPassword: LiveData<Boolean> = _hasPayPassword

    fun setHasPayPassword(value: Boolean) {
        _hasPayPassword.value = value
    }

    private val _isRefresh = MutableLiveData(false)

    val isRefresh: LiveData<Boolean> = _isRefresh

    fun setRefresh(value: Boolean) {
        _isRefresh.value = value
    }

    /**
     * Read once when the view model is built. If getUserInfo returns null, the flag starts false,
     * and after that it changes only through setIsRealName.
     */
    private val _isRealName = MutableLiveData(getUserInfo(this)?.realnameAuth ?: false)

    val isRealName: LiveData<Boolean> = _isRealName

    fun setIsRealName(value: Boolean) {
        _isRealName.value = value
    }

    // Total balance shown is available money plus frozen money
    @OptIn(ExperimentalStdlibApi::class)
    fun getWallet() {
        // On failure, money keeps its last value, which starts at "0.00", because the error
        // callback does nothing.
        mDispose.add(RxHttp["/wallet/get"].toObservableResponse<WalletBean>(typeOf<WalletBean>().javaType).handleNetworkErrors({
            _money.value = it.money.add(it.freezeMoney).toString()
        }, {}).subscribe())
    }

    private val _rechargeAmount = MutableLiveData<List<String>>()

    val rechargeAmount: LiveData<List<String>> = _rechargeAmount

    fun getRechargeAmount_2() {
        mDispose.add(RxHttp["/wallet/recharge/list"].toObservableResponse(
            WalletRechargeMoneyInfo::class.java
        ).handleNetworkErrors({
            // Each entry's payMoney is formatted with formatZeroMoney. A missing key, or a null
            // result, falls back to "100", so the list holds one string per entry in the response
            // order.
            _rechargeAmount.value = it.list.map { item -> item["payMoney"]?.formatZeroMoney() ?: "100" }
        }, {}).subscribe())
    }

    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResult>>()

    val contactIntoResult: LiveData<ResultState<ContactDataResult>> = _contactIntoResult

    fun setContactIntoResult(value: ResultState<ContactDataResult>) {
        _contactIntoResult.value = value
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun contactInto() {
        // Posts the form with no fields added. Only success is written, as ResultState.Success, so
        // observers get no error state from this call. setContactIntoResult is the only other way
        // to change the value.
        mDispose.add(RxHttp.postForm("/contact/into").toObservableResponse<ContactDataResult>(
            typeOf<ContactDataResult>().javaType).handleNetworkErrors({
            _contactIntoResult.value = ResultState.Success(it)
        }, {}).subscribe())
    }
}

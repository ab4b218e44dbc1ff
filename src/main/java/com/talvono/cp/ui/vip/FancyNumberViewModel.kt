/*
 * Holds the screen state for picking and buying a special account number: a selected index, a
 * server-fetched number list, a purchase flag and a wallet balance. Each loader sends an RxHttp
 * request, writes the result from handleNetworkErrors' first callback into a private
 * MutableLiveData exposed read-only, and keeps the subscription in mDispose.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.FancyNumberResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class FancyNumberViewModel : BaseViewModel() {

    // 当前选中的下标
    private val _selectedIndex = MutableLiveData(0)
    val selectedIndex: LiveData<Int>
        get() = _selectedIndex

    // 更新当前选中的下标
    fun setSelectedIndex(value: Int) {
        // setValue must be called on the main thread.
        _selectedIndex.value = value
    }

    private val _fancyNumberList = MutableLiveData<List<FancyNumberResult>>()
    val fancyNumberList: LiveData<List<FancyNumberResult>>
        get() = _fancyNumberList

    // 与 fancyNumberList 的 getter 区分 JVM 签名
    @JvmName("getFancyNumberList_2")
    fun getFancyNumberList() {

        val disposable = RxHttp.get("/user/info/no/beautiful/list")
            .toObservableResponseList(FancyNumberResult::class.java)
            .handleNetworkErrors({
                // Replaces the whole list; the empty failure callback leaves the previous value,
                // or none, in place.
                _fancyNumberList.value = it
            }, {

            })
            .subscribe()

        mDispose.add(disposable)
    }

    // 靓号购买状态
    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean>
        get() = _result

    fun buyFancyNumber(no: String, payPassword: String) {
        val disposable = RxHttp.postForm("/user/info/no/beautiful/buy")
            .add("payPassword", payPassword)
            .add("no", no)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                // Only ever set to true and never reset, so observers keep seeing true after one
                // successful purchase.
                _result.value = true
            }, {
                Toaster.show(it.message)
            })
            .subscribe()

        mDispose.add(disposable)
    }

    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String>
        get() = _balance

    fun getWallet() {
        val disposable = RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>()
            .handleNetworkErrors({
                // Shows the sum of available and frozen money, e.g. 10.50 and 2.00 give "12.50".
                _balance.value = it.money.add(it.freezeMoney).toString()
            }, {

            })
            .subscribe()

        mDispose.add(disposable)
    }

}

/*
 * Loads the withdrawal city list from the server and publishes it through cityLiveData, which the
 * dialog observes to open its picker.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.WithdrawCityResult
import rxhttp.wrapper.param.RxHttp

class BankOfDepositDialogVM : BaseViewModel() {

    val cityLiveData = MutableLiveData<List<WithdrawCityResult>>()

    fun getCity() {
        RxHttp.get("/wallet/bankCard/four/city/list")
            .toObservableResponseList(WithdrawCityResult::class.java)
            .handleNetworkErrors({
                // The result is set on the main thread through value.
                cityLiveData.value = it.toMutableList()
            }) {
            }
            .subscribe()
            .apply { mDispose.add(this) }
    }
}

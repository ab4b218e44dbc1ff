/*
 * Fetches the area code list from the login endpoint and publishes it through a read-only
 * LiveData, showing a toast when the request fails.
 */
package com.talvono.cp.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.AreaCodeBean
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class SelectCityCodeViewModel : BaseViewModel() {
    private val _list = MutableLiveData<List<AreaCodeBean>>()
    val list: LiveData<List<AreaCodeBean>>
        get() = _list


    fun getAreaCodeList() {
        mDispose.add(
            RxHttp.get("/user/login/p1/areaCode").toObservableResponseList(
                AreaCodeBean::class.java
            ).handleNetworkErrors(
                {
                    // LiveData's value setter must run on the main thread, and each successful
                    // response replaces the whole previous list.
                    _list.value = it
                }, {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }

}

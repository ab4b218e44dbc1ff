/*
 * Asks the server for a refreshed IM token and reports that the call has ended through
 * refreshTokenStatus. Both callbacks given to handleNetworkErrors set the same value, so observers
 * cannot tell which path ran.
 */
package com.talvono.cp.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp

class SplashViewModel : BaseViewModel() {
    private val _refreshTokenStatus = MutableLiveData<String>()
    val refreshTokenStatus: LiveData<String> = _refreshTokenStatus

    fun getIMToken() {
        mDispose.add(
            RxHttp.get("/user/info/refreshImToken")
                .readTimeout(3000)
                .connectTimeout(3000)
                .writeTimeout(3000)
                .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    _refreshTokenStatus.value = ""
                }, {
                    _refreshTokenStatus.value = ""
                }).subscribe()
        )
    }
}

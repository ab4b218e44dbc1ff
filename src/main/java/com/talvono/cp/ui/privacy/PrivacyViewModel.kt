/*
 * Fetches one article from /pf/article/get by id and exposes it as read-only LiveData. The
 * request's disposable goes into mDispose from BaseViewModel.
 */
package com.talvono.cp.ui.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.PrivacyData
import rxhttp.wrapper.param.RxHttp

class PrivacyViewModel : BaseViewModel() {

    private val _privacyData = MutableLiveData<PrivacyData>()
    val privacyData: LiveData<PrivacyData> get() = _privacyData

    fun pfArticleGet(type: String) {
        mDispose.add(
            RxHttp.get("/pf/article/get")
                .add("id", type)
                .toObservableResponse<PrivacyData>()
                .handleNetworkErrors(
                    {
                        // Only success updates the data. The error callback is empty, so a failure
                        // leaves privacyData unchanged.
                        _privacyData.value = it
                    },
                    {
                    }
                ).subscribe()
        )
    }
}

/*
 * Fetches one notice by id over HTTP and exposes it as LiveData. getNoticeDetail writes the parsed
 * result into the private mutable holder, and observers read it through the read-only
 * noticeDetail.
 */
package com.talvono.cp.im.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.custom.imnotice.CustomImNoticeResult
import rxhttp.wrapper.param.RxHttp

class NoticeViewModel : BaseViewModel() {

    /**
     * Stays unset until the first successful request. A failed request leaves the last value in
     * place, because the error callback does nothing.
     */
    private val _noticeDetail = MutableLiveData<CustomImNoticeResult>()
    val noticeDetail: LiveData<CustomImNoticeResult> = _noticeDetail

    fun getNoticeDetail(id: String) {
        // Sends a GET to /pf/notice/get with the id as a query parameter. The subscription goes
        // into mDispose. Writes use value, which LiveData allows only on the main thread.
        mDispose.add(
            RxHttp.get("/pf/notice/get")
                .add("id", id)
                .toObservableResponse<CustomImNoticeResult>()
                .handleNetworkErrors(
                    { result ->
                        _noticeDetail.value = result
                    },
                    { error ->
                        // 忽略错误
                    }
                )
                .subscribe()
        )
    }
}

/*
 * Fetches one notice by id and exposes it as read-only LiveData. The request subscription is held
 * in mDispose from BaseViewModel.
 */
package com.talvono.cp.im.custom.imnotice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import rxhttp.wrapper.param.RxHttp

class NoticeViewModel: BaseViewModel() {

    private val _noticeDetail = MutableLiveData<CustomImNoticeResult>()
    val noticeDetail : LiveData<CustomImNoticeResult> get() = _noticeDetail

    @OptIn(ExperimentalStdlibApi::class)
    fun getNoticeDetail(id : String) {
        // Sends a GET to /pf/notice/get with the id as a parameter.
        mDispose.add(
            RxHttp.get("/pf/notice/get")
                .add("id", id)
                .toObservableResponse<CustomImNoticeResult>(typeOf<CustomImNoticeResult>().javaType)
                .handleNetworkErrors({
                    _noticeDetail.value = it
                },{

                })
                .subscribe()
        )
    }
}

/*
 * Holds a circle show time chosen in the UI and posts it to the server. On success it writes the
 * new value into the locally cached user info and sets result to true. Any error is shown as a
 * toast.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class MomentsTimeViewModel: BaseViewModel() {

    private val _circleShowTime = MutableLiveData(0)
    val circleShowTime: LiveData<Int> get() = _circleShowTime
    fun setCircleShowTime(circleShowTime: Int) {
        _circleShowTime.value = circleShowTime
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> get() = _result

    fun update() {
        val s = RxHttp.postForm("/user/info/updateCircleShowTime")
            .add("circleShowTime", circleShowTime.value)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    val value = circleShowTime.value
                    // The cached user info is updated only after the server accepts the change. A
                    // null value is stored as 0, and result turns true even when no user info is
                    // cached.
                    val info = userInfo.copy(
                        circleShowTime = value ?: 0
                    )
                    info.toJson()?.setUserInfo()
                }
                _result.value = true
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(s)
    }
}

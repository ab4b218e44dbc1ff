/*
 * Keeps the block flag and profile of one user for a chat screen and sends friend-request and
 * blacklist actions to the server. The private MutableLiveData fields are changed only inside this
 * class and exposed as read-only LiveData. _isBlack is the one shared state: setIsBlack, a profile
 * load, addBlack and removeBlack all write it. Each request is an RxHttp observable whose
 * subscription is added to mDispose. A failure only shows the error message as a toast and leaves
 * all state as it was.
 */
package com.talvono.cp.ui.interaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class InteractionMsgAgreedViewModel : BaseViewModel() {

    /**
     * Starts as false, so observers see the user as not blocked until a profile load or a
     * blacklist call sets it.
     */
    private val _isBlack = MutableLiveData(false)
    val isBlack: LiveData<Boolean>
        get() = _isBlack

    fun setIsBlack(value: Boolean) {
        _isBlack.value = value
    }

    //用户信息
    private val _userInfo = MutableLiveData<UserInfoResult>()
    fun getUserInfo(userId: String) {
        mDispose.add(RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>(UserInfoResult::class.java)
            .handleNetworkErrors({
                // inBlack can be null, and null maps to false. The flag is written before the
                // profile, so by the time userInfo changes, isBlack already holds the new value.
                _isBlack.value = it.inBlack ?: false
                _userInfo.value = it
            }, {
                Toaster.show(it.message)
            }).subscribe())
    }
    val userInfo: LiveData<UserInfoResult>
        get() = _userInfo

    // 添加好友状态
    private val _applyProcess = MutableLiveData<ResultState<String>>()
    /**
     * The status defaults to 1. On success, Success("") is posted and the response body is not
     * used. On failure only a toast is shown, so _applyProcess keeps its last value.
     */
    fun applyProcess(applyId: Int, status: Int = 1) {
        mDispose.add(RxHttp.postForm("/im/user/friend/apply/apply/process")
            .add("applyId", applyId)
            .add("status", status)
            .toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({ _applyProcess.value = ResultState.Success("") }, {
                Toaster.show(it.message)
            }).subscribe())
    }
    val applyProcess: LiveData<ResultState<String>>
        get() = _applyProcess

    // 添加黑名单
    fun addBlack(userId: String) {
        mDispose.add(RxHttp.postForm("/user/black/add")
            .add("userId", userId)
            .toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({ _isBlack.value = true }, {
                Toaster.show(it.message)
            }).subscribe())
    }

    // 移除黑名单
    fun removeBlack(userId: String) {
        mDispose.add(RxHttp.postForm("/user/black/remove")
            .add("userId", userId)
            .toObservableResponse<String>(String::class.java)
            .handleNetworkErrors({ _isBlack.value = false }, {
                Toaster.show(it.message)
            }).subscribe())
    }
}

/*
 * Backs an account-cancellation screen: fetchConfidentialityIssue loads the security question for
 * the current login name, and logout posts the user's question and answer to the cancellation
 * endpoint. The check and dialog flags are plain LiveData that the view sets itself, and both
 * requests keep their subscriptions in mDispose.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class LogoutViewmodel : BaseViewModel() {
    private var _isCheck = MutableLiveData(false)
    val isCheck: LiveData<Boolean> get() = _isCheck
    fun setCheck(check: Boolean) {
        _isCheck.value = check
    }

    private var _isShowLogoutDialog = MutableLiveData(false)
    val isShowLogoutDialog: LiveData<Boolean> get() = _isShowLogoutDialog
    fun setShowLogoutDialog(isShow: Boolean) {
        _isShowLogoutDialog.value = isShow
    }

    /**
     * Holds the fetched question, and is set to an empty string when the request fails, so
     * observers receive a value either way.
     */
    private var _confidentialityIssue = MutableLiveData<String>()
    val confidentialityIssue: LiveData<String> get() = _confidentialityIssue

    private val _logoutStatus = MutableLiveData<ResultState<String>>()
    val logoutStatus: LiveData<ResultState<String>> get() = _logoutStatus

    fun fetchConfidentialityIssue() {
        val userInfo = getUserInfo()
        // userInfo may be null, in which case loginName is null when it is passed to add.
        val dispose = RxHttp.postForm("/user/login/qa/question")
            .add("loginName", userInfo?.loginName)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    _confidentialityIssue.value = it
                },
                onError = {
                    _confidentialityIssue.value = ""
                }
            )
            .subscribe()
        mDispose.add(dispose)
    }

    fun logout(question: String, answer: String) {
        // An empty answer only shows a toast, and no request is sent.
        if (answer.isEmpty()) {
            Toaster.show("请输入密保答案")
        } else {
            val dispose = RxHttp.postForm("/user/cancel/apply3")
                .add("securityAnswer", answer)
                .add("securityQuestion", question)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _logoutStatus.value = ResultState.Success("")
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
            mDispose.add(dispose)
        }
    }
}

/*
 * Drives a two-step change of the level-2 password. checkSecurity needs captcha results, then
 * verifies the old password with the server. Only on success does updateLevelPassword validate the
 * inputs and submit the new one. The three password fields are filled through setters and read
 * when each request is built. isLoading goes true before the first request, and each branch of
 * both steps clears it. resetSuccess receives Success once the change is accepted.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.hjq.toast.Toaster

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

class UpdateLevel2ViewModel : BaseViewModel() {

    /**
     * Loading
     */
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * 旧二级密码
     */
    private val _oldLevel2Password = MutableLiveData("")
    val oldLevel2Password: LiveData<String> = _oldLevel2Password
    fun setOldLevel2Password(value: String) {
        _oldLevel2Password.value = value
    }

    /**
     * 新二级密码
     */
    private val _newLevel2Password = MutableLiveData("")
    val newLevel2Password: LiveData<String> = _newLevel2Password
    fun setNewLevel2Password(value: String) {
        _newLevel2Password.value = value
    }

    /**
     * 确认二级密码
     */
    private val _confirmLevel2Password = MutableLiveData("")
    val confirmLevel2Password: LiveData<String> = _confirmLevel2Password
    fun setConfirmLevel2Password(value: String) {
        _confirmLevel2Password.value = value
    }

    /**
     * 重置密码成功
     */
    private val _resetSuccess = MutableLiveData<ResultState<String>>()
    val resetSuccess: LiveData<ResultState<String>> = _resetSuccess

    /**
     * A call missing ticket or randStr only opens the captcha dialog and returns. A later call
     * with both values sends the check.
     */
    fun checkSecurity(ticket: String? = null, randStr: String? = null) {
        if (ticket == null || randStr == null) {
            setShowCodeDialog(true)
            return
        }
        _isLoading.postValue(true)
        // The old password goes out as securityAnswer, and url names the path of the update
        // request that follows.
        mDispose.add(RxHttp.postJson("/user/login/qa/check")
            .add("securityAnswer", _oldLevel2Password.value)
            .add("ticket", ticket)
            .add("randStr", randStr)
            .add("url", "/user/login/qa/update/qa")
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    updateLevelPassword()
                },
                onError = {
                    if (it is ParseException && it.errorCode == "500") {
                        Toaster.show(it.message)
                    } else {
                        Toaster.show(it.message)
                    }
                    _isLoading.value = false
                }).subscribe())
    }

    /**
     * Runs only after the server check passed, so each early return here must turn isLoading off
     * itself. For example, new "abc" with confirm "abd" stops at the mismatch toast and sends no
     * request.
     */
    fun updateLevelPassword() {
        if (_oldLevel2Password.value.isNullOrEmpty()) {
            _isLoading.value = false
            Toaster.show("请输入旧二级密码")
            return
        }
        if (_newLevel2Password.value.isNullOrEmpty()) {
            _isLoading.value = false
            Toaster.show("请输入新二级密码")
            return
        }
        if (_newLevel2Password.value != _confirmLevel2Password.value) {
            _isLoading.value = false
            Toaster.show("新二级密码输入不一致")
            return
        }

        mDispose.add(RxHttp.postJson("/user/login/qa/update/qa")
            .add("securityAnswer", _oldLevel2Password.value)
            .add("newSecurityAnswer", _newLevel2Password.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    _isLoading.value = false
                    _resetSuccess.value = ResultState.Success("")
                },
                onError = {
                    _isLoading.value = false
                    Toaster.show(it.message)
                }).subscribe())
    }

    /**
     * 显示验证码弹出框
     */
    private val _showCodeDialog = MutableLiveData(false)
    val showCodeDialog: LiveData<Boolean> = _showCodeDialog
    fun setShowCodeDialog(showCodeDialog: Boolean) {
        // postValue lets the dialog be opened from any thread. The latest value is delivered on
        // the main thread.
        _showCodeDialog.postValue(showCodeDialog)
    }
}

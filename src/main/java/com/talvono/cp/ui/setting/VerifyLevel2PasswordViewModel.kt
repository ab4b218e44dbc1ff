/*
 * Checks the level-2 password through a captcha-gated server request, or submits an account
 * cancellation request with it. Both requests read level2Password, which starts with no value
 * until setLevel2Password is called. Both set result to true on success, and nothing here sets it
 * back to false, so result alone does not tell which request finished. isLoading is posted on at
 * start and off in every callback.
 */
package com.talvono.cp.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

class VerifyLevel2PasswordViewModel : BaseViewModel() {

    /**
     * 二级密码
     */
    private val _level2Password = MutableLiveData<String>()
    val level2Password: LiveData<String> = _level2Password
    fun setLevel2Password(value: String) {
        _level2Password.value = value
    }

    /**
     * Loading
     */
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading
    /**
     * postValue allows calls from any thread. An on and an off posted before the main thread runs
     * may collapse to the last value.
     */
    fun setLoading(isLoading: Boolean) {
        _isLoading.postValue(isLoading)
    }

    /**
     * 验证码
     */
    private val _showCodeDialog = MutableLiveData(false)
    val showCodeDialog: LiveData<Boolean> = _showCodeDialog
    fun setShowCodeDialog(showCodeDialog: Boolean) {
        _showCodeDialog.postValue(showCodeDialog)
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> = _result
    /**
     * type is forwarded unchanged. ticket, randStr and url must all be non-null, or only the
     * captcha dialog is shown and nothing is sent.
     */
    fun checkSecurity(type: String, url: String? = null, ticket: String? = null, randStr: String? = null) {
        if (ticket == null || randStr == null || url == null) {
            setShowCodeDialog(true)
            return
        }
        setLoading(true)
        mDispose.add(RxHttp.postJson("/user/login/qa/check")
            .add("securityAnswer", _level2Password.value)
            .add("type", type)
            .add("ticket", ticket)
            .add("randStr", randStr)
            .add("url", url)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    // 提交成功
                    setLoading(false)
                    _result.value = true
                },
                onError = {
                    if (it is ParseException && it.errorCode == "500") {
                        Toaster.show(it.message)
                    } else {
                        Toaster.show(it.message)
                    }
                    setLoading(false)
                }).subscribe())
    }

    /**
     * Sent as a form, unlike the JSON check, with an empty reason and no captcha fields.
     */
    fun logout() {
        setLoading(true)
        mDispose.add(RxHttp.postForm("/user/cancel/apply/qa")
            .add("securityAnswer", _level2Password.value)
            .add("reason", "")
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    // 提交成功
                    setLoading(false)
                    _result.value = true
                },
                onError = {
                    if (it is ParseException && it.errorCode == "500") {
                        Toaster.show(it.message)
                    } else {
                        Toaster.show(it.message)
                    }
                    setLoading(false)
                }).subscribe())
    }
}

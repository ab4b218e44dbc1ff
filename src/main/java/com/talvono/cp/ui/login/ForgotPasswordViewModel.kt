/*
 * Holds the form state for resetting a password and sends the reset request by phone plus code,
 * email plus code, or account plus security answer. The UI writes each field through its setter,
 * and the request methods read the fields back when they build the JSON body. Each request is
 * subscribed at once, and its Disposable is added to the inherited mDispose. A success writes the
 * current time into verifyResult for the screen to observe.
 */
package com.talvono.cp.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

/**
 * 忘记密码
 */
class ForgotPasswordViewModel : BaseSendCodeViewModel() {

    /**
     * Each field follows this pattern: a private mutable backing value and a read-only LiveData
     * view; the setters assign value, so they must run on the main thread.
     */
    private val _password = MutableLiveData<String>()
    val password: LiveData<String> get() = _password
    fun setPassword(value: String) {
        _password.value = value
    }

    private val _confirmPassword = MutableLiveData<String>()
    val confirmPassword: LiveData<String> get() = _confirmPassword
    fun setConfirmPassword(value: String) {
        _confirmPassword.value = value
    }

    /**
     * Both visibility flags start as false, so the password fields begin hidden until the UI sets
     * them.
     */
    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword
    private val _isShowConfirmPassword = MutableLiveData(false)
    val isShowConfirmPassword: LiveData<Boolean> get() = _isShowConfirmPassword

    fun setShowPassword(value: Boolean) {
        _isShowPassword.value = value
    }
    fun setShowConfirmPassword(value: Boolean) {
        _isShowConfirmPassword.value = value
    }

    /**
     * Starts at 0L, meaning no request has succeeded yet; every success replaces it with
     * System.currentTimeMillis().
     */
    private val _verifyResult = MutableLiveData(0L)
    val verifyResult: LiveData<Long> get() = _verifyResult

    /**
     * 通过手机号修改密码
     */
    fun updatePasswordByPhone(isLogin: Boolean) {
        // Only the code is checked on this route; a null or empty code shows a toast and returns
        // before any request is built.
        if (code.value.isNullOrEmpty()) {
            Toaster.show("请先输入验证码")
            return
        }
        RxHttp.postJson("/user/login/phone/update/password")
            .apply {
                // When isLogin is true the phone field is left out of the body; otherwise the
                // stored phone is sent with an "86-" prefix, so "123456" is sent as "86-123456".
                // The email route follows the same rule for its email field.
                if (!isLogin) {
                    add("phone", "86-${phone.value.toString()}")
                }
            }
            .add("password", _password.value)
            .add("code", code.value)
            .toObservableResponse<String>()

            .handleNetworkErrors(
                onSuccess = {
                    _verifyResult.value = System.currentTimeMillis()
                },
                onError = { exception ->
                    Toaster.show(exception.message)
                },
            )
            .subscribe()
            .also { mDispose.add(it) }
    }

    /**
     * 通过邮箱修改密码
     */
    fun updatePasswordByEmail(isLogin: Boolean) {
        if (code.value.isNullOrEmpty()) {
            Toaster.show("请先输入验证码")
            return
        }
        RxHttp.postJson("/user/login/email/update/password")
            .apply {
                if (!isLogin) {
                    add("email", email.value)
                }
            }
            .add("password", _password.value)
            .add("code", code.value)
            .toObservableResponse<String>()

            .handleNetworkErrors(
                onSuccess = {
                    _verifyResult.value = System.currentTimeMillis()
                },
                onError = { exception ->
                    Toaster.show(exception.message)
                },
            )
            .subscribe()
            .also { mDispose.add(it) }
    }

    private val _account = MutableLiveData<String>()
    val account: LiveData<String> get() = _account
    fun setAccount(value: String) {
        _account.value = value
    }
    private val _level2Password = MutableLiveData<String>()
    val level2Password: LiveData<String> get() = _level2Password
    fun setlevel2Password(value: String) {
        _level2Password.value = value
    }

    /**
     * 通过安全问题修改密码
     */
    fun updatePasswordByAccount(isLogin: Boolean) {
        // The checks run in order and only the first failure is shown: an empty new password, then
        // an empty confirmation, then a mismatch. For example, "abc" and "abd" pass the first two
        // checks and stop at the third.
        if (_password.value.isNullOrEmpty()) {
            Toaster.show("请输入新密码")
            return
        }else if(_confirmPassword.value.isNullOrEmpty()) {
            Toaster.show("请输入确认密码")
            return
        }else if(_password.value != _confirmPassword.value) {
            Toaster.show("两次密码不一致")
            return
        }

        // Loading is turned on before the request and turned off in both callbacks, so the
        // indicator clears on success and on failure.
        setLoading(true)
        RxHttp.postJson("/user/login/qa/update/password")
            .apply {
                if (!isLogin) {
                    add("loginName", account.value)
                }
            }
            .add("securityAnswer", _level2Password.value)
            .add("password", _password.value)
            .toObservableResponse<String>()

            .handleNetworkErrors(
                onSuccess = {
                    setLoading(false)
                    _verifyResult.value = System.currentTimeMillis()
                },
                onError = {exception ->
                    if (exception is ParseException && exception.errorCode == "500") {
                        Toaster.show(exception.message)
                    }else{
                        Toaster.show(exception.message)
                    }
                    setLoading(false)
                }
            )
            .subscribe()
            .also { mDispose.add(it) }
    }

    /**
     * 安全验证
     */
    fun checkSecurity(isLogin: Boolean,ticket: String? = null, randStr: String? = null) {
        // If ticket or randStr is missing, only the verification dialog is opened and nothing is
        // sent; the request goes out when the method is called again with both values.
        if (ticket == null || randStr == null) {
            //打开弹出验证
            setShowCodeDialog(true)
        }else{
            setLoading(true)
            // Sends the account, the security answer, the ticket and randStr, the type "password"
            // and the path of the update endpoint as url; a success sets verifyResult in the same
            // way as the update methods.
            RxHttp.postJson("/user/login/qa/check")
                .add("loginName", account.value)
                .add("securityAnswer", _level2Password.value)
                .add("type", "password")
                .add("ticket", ticket)
                .add("randStr", randStr)
                .add("url", "/user/login/qa/update/password")
                .toObservableResponse<String>()

                .handleNetworkErrors(
                    onSuccess = {
                        setLoading(false)
                        _verifyResult.value = System.currentTimeMillis()
                    },
                    onError = {exception ->
                        if (exception is ParseException && exception.errorCode == "500") {
                            Toaster.show(exception.message)
                        }else{
                            Toaster.show(exception.message)
                        }
                        setLoading(false)
                    }
                )
                .subscribe()
                .also { mDispose.add(it) }
        }
    }
}

/*
 * Backs two password reset flows: one resets by security question and answer, the other by the old
 * password. Setters cap input length and keep the texts and visibility flags in LiveData. Each
 * updatePassword validates its values, toasts the first failing check and returns; otherwise it
 * posts JSON and sets updateSuccess to Success when the reply arrives. getConfidentialityIssue_2
 * fetches the question for the cached login name, and the first updatePassword later sends that
 * question back with the answer. Each subscription is added to mDispose.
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

class ResetAccountPasswordViewModel: BaseViewModel() {

    private val _oldPassword = MutableLiveData("")
    val oldPassword: LiveData<String> get() = _oldPassword
    fun setOldPassword(value: String) {
        // Input longer than 16 characters is dropped whole, so the field keeps its last accepted
        // text rather than a truncated one; for example, a 17-character paste leaves the field
        // unchanged.
        if (value.length > 16) {
            return
        }
        _oldPassword.value = value
    }

    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password
    fun setPassword(value: String) {
        if (value.length > 16) return
        _password.value = value
    }

    private val _isShowOldPassword = MutableLiveData(false)
    val isShowOldPassword: LiveData<Boolean> get() = _isShowOldPassword
    fun setShowOldPassword(value: Boolean) {
        _isShowOldPassword.value = value
    }

    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword
    fun setShowPassword(value: Boolean) {
        _isShowPassword.value = value
    }

    private val _confirmPassword = MutableLiveData("")
    val confirmPassword: LiveData<String> get() = _confirmPassword
    fun setConfirmPassword(value: String) {
        if (value.length > 16) return
        _confirmPassword.value = value
    }

    private val _isShowConfirmPassword = MutableLiveData(false)
    val isShowConfirmPassword: LiveData<Boolean> get() = _isShowConfirmPassword
    fun setShowConfirmPassword(value: Boolean) {
        _isShowConfirmPassword.value = value
    }

    private val _secondPassword = MutableLiveData("")
    val secondPassword: LiveData<String> get() = _secondPassword
    fun setSecondPassword(value: String) {
        // The second password is capped at 6 characters, unlike the 16-character limit on the
        // other password fields.
        if (value.length > 6) return
        _secondPassword.value = value
    }

    private val _isShowSecondPassword = MutableLiveData(false)
    val isShowSecondPassword: LiveData<Boolean> get() = _isShowSecondPassword
    fun setShowSecondPassword(value: Boolean) {
        _isShowSecondPassword.value = value
    }

    private val _updateSuccess = MutableLiveData<ResultState<String>>()
    val updateSuccess: LiveData<ResultState<String>> get() = _updateSuccess

    /**
     * Checks run in the order answer, password, confirmation, match, and only the first failure is
     * toasted. oldPassword and secondPassword are not read here; the request pairs the answer with
     * the question loaded by getConfidentialityIssue_2.
     */
    fun updatePassword() {
        if (confidentialityAnswer.value.isNullOrEmpty()) {
            Toaster.show("请输入密保答案")
            return
        }
        if (_password.value.isNullOrEmpty()) {
            Toaster.show("请输入密码")
            return
        }
        if (confirmPassword.value.isNullOrEmpty()) {
            Toaster.show("请确认密码")
            return
        }
        if (_password.value != confirmPassword.value) {
            Toaster.show("两次密码输入不一致")
            return
        }
        val s = RxHttp.postJson("/user/login/v3/updatePassword")
            .add("loginName", getUserInfo()?.loginName)
            .add("password", _password.value)
            .add("securityAnswer", confidentialityAnswer.value)
            .add("securityQuestion", _confidentialityIssue.value)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _updateSuccess.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(s)
    }

    /**
     * Uses the passed strings instead of the LiveData fields, so callers must supply the current
     * text. All three must be non-empty, and the new password must equal the confirmation.
     */
    fun updatePassword(
        newPassword: String,
        oldPassword: String,
        confirmPassword: String,
    ) {
        if (newPassword.isEmpty() || confirmPassword.isEmpty() || oldPassword.isEmpty()) {
            Toaster.show("请输入密码")
            return
        }
        if (newPassword != confirmPassword) {
            Toaster.show("两次密码输入不一致")
            return
        }
        val s = RxHttp.postJson("/user/login/p1/updatePasswordUseOld")
            .add("newPassword", newPassword)
            .add("oldPassword", oldPassword)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _updateSuccess.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(s)
    }

    /**
     * Declared after updatePassword but initialized with the other properties when the object is
     * built. It starts with no value, so it stays null until it is set or fetched.
     */
    private val _confidentialityIssue = MutableLiveData<String>()
    val confidentialityIssue: LiveData<String> get() = _confidentialityIssue
    fun setConfidentialityIssue(it: String) {
        _confidentialityIssue.value = it
    }

    private val _confidentialityAnswer = MutableLiveData<String>()
    val confidentialityAnswer: LiveData<String> get() = _confidentialityAnswer
    fun setConfidentialityAnswer(it: String) {
        _confidentialityAnswer.value = it
    }

    /**
     * On failure the question is set to an empty string rather than left unset, so observers are
     * still notified.
     */
    fun getConfidentialityIssue_2() {
        val s = RxHttp.postForm("/user/login/qa/question")
            .add("loginName", getUserInfo()?.loginName)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _confidentialityIssue.value = it
            }, {
                _confidentialityIssue.value = ""
            }).subscribe()
        mDispose.add(s)
    }
}

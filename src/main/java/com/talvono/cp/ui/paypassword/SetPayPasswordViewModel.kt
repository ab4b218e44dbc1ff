/*
 * Holds the input state for setting or changing a pay password and sends it to the wallet
 * endpoints. Three text fields, each capped at six characters, and two visibility flags are
 * exposed as read-only LiveData and changed only through their setters. Each of the four request
 * methods posts a form, switches to the main thread and passes two callbacks to
 * handleNetworkErrors. The first callback posts ResultState.Success("") to the shared
 * setPassPasswordStatus, and the second only shows a toast. Every subscription is added to
 * mDispose from BaseViewModel.
 */
package com.talvono.cp.ui.paypassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.login.LoginType
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

class SetPayPasswordViewModel : BaseViewModel() {

    private val _oldPassword = MutableLiveData("")
    fun getOldPassword(): LiveData<String> = _oldPassword
    fun setOldPassword(oldPassword: String) {
        // Longer input is ignored and the previous value is kept. For example, with "123456"
        // stored, "1234567" leaves it as "123456", so the field never holds more than 6
        // characters.
        if (oldPassword.length > 6) {
            return
        }
        _oldPassword.value = oldPassword
    }

    private val _newPassword = MutableLiveData("")
    fun getNewPassword(): LiveData<String> = _newPassword
    fun setNewPassword(newPassword: String) {
        // The same six-character cap as the old password, with the same effect.
        if (newPassword.length > 6) {
            return
        }
        _newPassword.value = newPassword
    }

    private val _confirmPassword = MutableLiveData("")
    fun getConfirmPassword(): LiveData<String> = _confirmPassword
    fun setConfirmPassword(confirmPassword: String) {
        // The same cap again. Keeping the three caps equal lets the new and confirm values be
        // compared at the same length.
        if (confirmPassword.length > 6) {
            return
        }
        _confirmPassword.value = confirmPassword
    }

    private val _isShowNewPassword: MutableLiveData<Boolean> = MutableLiveData(false)
    fun isShowNewPassword(): LiveData<Boolean> = _isShowNewPassword
    fun setShowNewPassword(isShowNewPassword: Boolean) {
        _isShowNewPassword.value = isShowNewPassword
    }

    private val _isShowConfirmNewPassword: MutableLiveData<Boolean> = MutableLiveData(false)
    fun isShowConfirmNewPassword(): LiveData<Boolean> = _isShowConfirmNewPassword
    fun setShowConfirmNewPassword(isShowConfirmNewPassword: Boolean) {
        _isShowConfirmNewPassword.value = isShowConfirmNewPassword
    }

    /**
     * All four request methods share this status. The error callbacks never post here, so it stays
     * without a value until the first success, and observers see only successes.
     */
    private val _setPassPasswordStatus = MutableLiveData<ResultState<String>>()
    val setPassPasswordStatus: LiveData<ResultState<String>> get() = _setPassPasswordStatus

    /**
     * Changes the password by proving the old one, which is sent along with the new one.
     */
    fun updatePayPassword(oldPassword: String, newPassword: String) {
        val disposable = RxHttp.postForm("/wallet/updatePayPassword/old")
            .add("oldPassword", oldPassword)
            .add("newPassword", newPassword)
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .handleNetworkErrors({
                _setPassPasswordStatus.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        // Keeps the subscription in mDispose together with the view model's other requests.
        mDispose.add(disposable)
    }

    fun setPayPassword(password: String) {
        val disposable = RxHttp.postForm("/wallet/setPayPassword")
            .add("password", password)
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .handleNetworkErrors({
                // If getUserInfo returns null, the copy and the save are skipped, but success is
                // still posted below.
                val userInfo = getUserInfo()?.copy(hasPayPassword = true)
                userInfo?.toJson()?.let {
                    setUserInfo(it)
                }
                // Posted after the cached flag is set, so observers that reread user info see
                // hasPayPassword as true.
                _setPassPasswordStatus.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * The given answer goes to the server under the name securityAnswer.
     */
    fun updatePayPasswordByLevel2Pwd(level2Password: String, newPassword: String) {
        val disposable = RxHttp.postForm("/wallet/updatePayPassword/qa")
            .add("securityAnswer", level2Password)
            .add("password", newPassword)
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .handleNetworkErrors({
                _setPassPasswordStatus.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    fun updatePayPasswordByCode(code: String, newPassword: String) {
        // A login type other than PHONE selects the email endpoint, and so does having no current
        // account, which makes loginType null.
        val loginType = SwitchAccountManager.getCurrent()?.loginType
        val url = if (loginType == LoginType.PHONE.value) {
            "/wallet/updatePayPassword/phone"
        } else {
            "/wallet/updatePayPassword/email"
        }
        val disposable = RxHttp.postForm(url)
            .add("code", code)
            .add("password", newPassword)
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .handleNetworkErrors({
                _setPassPasswordStatus.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }
}

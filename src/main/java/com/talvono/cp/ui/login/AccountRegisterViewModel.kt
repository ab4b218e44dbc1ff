/*
 * Holds the account-registration form as LiveData and runs a chained network flow behind it. The
 * UI writes each field through its setter. checkRegisterAccount sends the account, password and
 * nickname to a check endpoint. registerByAccount sends the full form and, on success, runs three
 * steps in order: it stores a login_new flag, fetches and stores the user info, then refreshes the
 * IM token. That last step publishes the token through refreshTokenStatus. Every request raises
 * isLoading first, and every error path lowers it again and shows the error message as a toast.
 */
package com.talvono.cp.ui.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.DeviceIdUtils
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class AccountRegisterViewModel : BaseViewModel() {

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading
    fun setLoading(isLoading: Boolean) {
        // postValue lets this be called off the main thread, unlike the other setters, which
        // assign value directly. A quick true-then-false pair of posts may reach observers only as
        // the last value.
        _isLoading.postValue(isLoading)
    }

    /**
     * Set inside this class only when the IM token refresh succeeds, carrying the returned token
     * string, so observing it tells the UI the whole register chain finished.
     */
    private val _refreshTokenStatus = MutableLiveData<ResultState<String>>()
    val refreshTokenStatus: LiveData<ResultState<String>> = _refreshTokenStatus
    fun setRefreshTokenStatus(value: ResultState<String>) {
        _refreshTokenStatus.value = value
    }

    /**
     * None of the network calls here read this flag.
     */
    private val _check = MutableLiveData(false)
    val check: LiveData<Boolean> = _check
    fun setCheck(value: Boolean) {
        _check.value = value
    }

    private val _nickName = MutableLiveData<String>()
    val nickName: LiveData<String> = _nickName

    private val _password = MutableLiveData<String>()
    val password: LiveData<String> = _password

    fun setNickName(value: String) {
        _nickName.value = value
    }

    fun setPassword(value: String) {
        _password.value = value
    }

    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> = _isShowPassword
    fun setShowPassword(value: Boolean) {
        _isShowPassword.value = value
    }

    private val _confirmPassword = MutableLiveData<String>()
    val confirmPassword: LiveData<String> = _confirmPassword
    fun setConfirmPassword(value: String) {
        _confirmPassword.value = value
    }

    private val _isConfirmShowPassword = MutableLiveData(false)
    val isConfirmShowPassword: LiveData<Boolean> = _isConfirmShowPassword
    fun setConfirmShowPassword(value: Boolean) {
        _isConfirmShowPassword.value = value
    }

    /**
     * Sent as securityAnswer during registration. Neither confirm field is sent by any request
     * here.
     */
    private val _level2Password = MutableLiveData<String>()
    val level2Password: LiveData<String> = _level2Password
    fun setLevel2Password(value: String) {
        _level2Password.value = value
    }

    private val _confirmLevel2Password = MutableLiveData<String>()
    val confirmLevel2Password: LiveData<String> = _confirmLevel2Password
    fun setConfirmLevel2Password(value: String) {
        _confirmLevel2Password.value = value
    }

    private val _account = MutableLiveData<String>()
    val account: LiveData<String> = _account
    fun setAccount(value: String) {
        _account.value = value
    }

    /**
     * The account and nickname are trimmed, while the password and answer are sent as entered. A
     * field that was never set is passed to add as null. The context is used only to read the
     * device id.
     */
    fun registerByAccount(context: Context) {
        setLoading(true)
        mDispose.add(
            RxHttp.postJson("/user/login/qa/register/complete")
                .add("deviceCode", DeviceIdUtils.getDeviceId(context))
                .add("loginName", _account.value?.trim())
                .add("password", _password.value)
                .add("securityAnswer", _level2Password.value)
                .add("username", _nickName.value?.trim())
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        putMmkvValue("login_new", true)
                        getUserInfo()
                    },
                    onError = {
                        setLoading(false)
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    //首次登录获取用户信息
    fun getUserInfo() {
        // The user info is stored as JSON before getIMToken starts, so the token refresh always
        // runs after setUserInfo.
        mDispose.add(
            RxHttp.get("/user/info/info")
                .toObservableResponse<UserInfoResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        val json = it.toJson()
                        setUserInfo(json)
                        getIMToken()
                    },
                    onError = {
                        Toaster.show(it.message)
                        setLoading(false)
                    }
                )
                .subscribe()
        )
    }

    //刷新IMToken
    private fun getIMToken() {
        // This is the last link of the register chain. Its success leaves isLoading unchanged and
        // only publishes the token.
        mDispose.add(
            RxHttp.get("/user/info/refreshImToken")
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _refreshTokenStatus.value = ResultState.Success(it)
                    },
                    onError = {
                        Toaster.show(it.message)
                        setLoading(false)
                    }
                )
                .subscribe()
        )
    }

    /**
     * Only a successful check sets this to true, and nothing in this class sets it back to false,
     * so a later failed check leaves an earlier true in place.
     */
    private val _checkResult = MutableLiveData(false)
    val checkResult: LiveData<Boolean> = _checkResult
    /**
     * Sends the same trimmed account and nickname as registration, but without the device code or
     * security answer.
     */
    fun checkRegisterAccount() {
        setLoading(true)
        mDispose.add(
            RxHttp.postJson("/user/login/qa/register/check")
                .add("loginName", _account.value?.trim())
                .add("password", _password.value)
                .add("username", _nickName.value?.trim())
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        setLoading(false)
                        _checkResult.value = true
                    },
                    onError = {
                        setLoading(false)
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }
}

/*
 * Runs the last step of phone or email sign-up and then signs the new user in. Form state
 * (agreement box, nickname, password, password visibility) lives in private MutableLiveData and is
 * exposed as read-only LiveData. A register call posts the form. On success it chains getUserInfo,
 * which stores the user info as JSON, and then getIMToken, whose result is published on
 * refreshTokenStatus. Loading is switched on before the request and switched off by a failure at
 * any step, and every subscription is added to mDispose.
 */
package com.talvono.cp.ui.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.DeviceIdUtils
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.param.RxHttp

class PhoneRegisterViewModel : BaseSendCodeViewModel() {

    // 请求刷新IM token的状态
    private val _refreshTokenStatus = MutableLiveData<ResultState<String>>()

    val refreshTokenStatus : LiveData<ResultState<String>>
        get() = _refreshTokenStatus

    /**
     * Lets code outside the class overwrite the status that getIMToken otherwise sets.
     */
    fun setRefreshTokenStatus(value: ResultState<String>) {
        _refreshTokenStatus.value = value
    }

    private val _check = MutableLiveData(false)

    val check: LiveData<Boolean>
        get() = _check

    private val _nickName = MutableLiveData<String>()

    val nickName: LiveData<String>
        get() = _nickName

    private val _password = MutableLiveData<String>()

    val password: LiveData<String>
        get() = _password

    fun setCheck(value: Boolean) {
        _check.value = value
    }

    fun setNickName(value: String) {
        _nickName.value = value
    }

    fun setPassword(value: String) {
        _password.value = value
    }

    private val _isShowPassword = MutableLiveData(false)

    val isShowPassword: LiveData<Boolean>
        get() = _isShowPassword

    fun setShowPassword(value: Boolean) {
        _isShowPassword.value = value
    }

    fun registerByPhone(context: Context) {
        // The check is written as == false, so only an explicit false blocks. Because _check
        // starts as false, the user must tick the agreement before registering.
        if (check.value == false) {
            Toaster.show("请阅读并同意协议")
            return
        }
        setLoading(true)
        // The phone number is sent with a fixed 86- prefix, so phone 5551234 goes out as
        // 86-5551234. The nickname is trimmed, and a null nickname stays null.
        val disposable: Disposable = RxHttp.postJson("/user/login/phone/register/complete")
            .add("deviceCode", DeviceIdUtils.getDeviceId(context))
            .add("code", code.value)
            .add("password", _password.value)
            .add("phone", "86-${phone.value}")
            .add("username", nickName.value?.trim())
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                putMmkvValue("login_new", true)
                getUserInfo()
            }, onError = {
                setLoading(false)
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * Follows the same flow as registerByPhone, but posts to the email endpoint and sends email in
     * place of the prefixed phone.
     */
    fun registerByEmail(context: Context) {
        if (check.value == false) {
            Toaster.show("请阅读并同意协议")
            return
        }
        setLoading(true)
        val disposable: Disposable = RxHttp.postJson("/user/login/email/register/complete")
            .add("deviceCode", DeviceIdUtils.getDeviceId(context))
            .add("code", code.value)
            .add("password", _password.value)
            .add("email", email.value)
            .add("username", nickName.value?.trim())
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                putMmkvValue("login_new", true)
                getUserInfo()
            }, onError = {
                setLoading(false)
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * This is the second step of the chain and can also be called on its own. On success it saves
     * the user info as JSON, and the IM token request is issued after setUserInfo returns.
     */
    fun getUserInfo() {
        val disposable: Disposable = RxHttp.get("/user/info/info")
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors(onSuccess = {
                setUserInfo(it.toJson())

                getIMToken()
            }, onError = {
                Toaster.show(it.message)
                setLoading(false)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * This is the last step. A success emits ResultState.Success with the token string and leaves
     * loading as it is, while a failure shows the message and clears loading.
     */
    private fun getIMToken() {
        val disposable = RxHttp.get("/user/info/refreshImToken").toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                _refreshTokenStatus.value = ResultState.Success(it)
            }, onError = {
                Toaster.show(it.message)
                setLoading(false)
            }).subscribe()
        mDispose.add(disposable)
    }
}

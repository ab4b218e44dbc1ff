/*
 * Backs the login screen: form inputs and dialog flags live in LiveData, and login requests for
 * phone, email or account go out through RxHttp. A login response of exactly 10 characters is kept
 * as a device check code and raises the device dialog. Any other response stores the login_new
 * flag and starts getUserInfo, which saves the user and then fetches the IM token, ending in
 * refreshTokenStatus. A ParseException with code 406 puts its message into the cancel-logout
 * dialog, and cancelLogout later sends that same text back. Every subscription is added to
 * mDispose.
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
import com.talvono.cp.result.ApkMsgResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.DeviceIdUtils
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

class LoginViewModel : BaseSendCodeViewModel() {
    //是否同意协议
    private val _check = MutableLiveData(false)
    val check: LiveData<Boolean> get() = _check

    fun setCheck(value: Boolean) {
        _check.value = value
    }

    /**
     * 是否显示取消注销的弹框
     */
    private val _isCancelLogoutDialog = MutableLiveData<String>()
    /**
     * Holds the server message from a 406 login failure; a null value closes the dialog, and
     * cancelLogout sends the current value as its text.
     */
    val isCancelLogoutDialog: LiveData<String> get() = _isCancelLogoutDialog

    fun setCancelLogoutDialog(value: String?) {
        _isCancelLogoutDialog.value = value
    }

    /**
     * 原有弹框设备
     */
    private val _checkCode = MutableLiveData<String>()
    /**
     * The 10-character login response, kept for the device dialog.
     */
    val checkCode: LiveData<String> get() = _checkCode

    /**
     * 是否显示必须顶下原有设备的弹框，0=账号登录，1=手机登录，2=邮箱登录
     */
    private val _isShowDeviceDialog = MutableLiveData(-1)
    /**
     * Exposed as the MutableLiveData itself, so observers can set it as well as read it.
     */
    val showDeviceDialog = _isShowDeviceDialog

    fun setShowDeviceDialog(value: Int) {
        _isShowDeviceDialog.value = value
    }

    //账号登录 密码
    private val _password = MutableLiveData<String>()
    val password: LiveData<String> get() = _password

    fun setPassword(value: String) {
        _password.value = value
    }

    //是否显示账号登录的明文密码
    private val _isShowPassword = MutableLiveData(false)
    val isShowPassword: LiveData<Boolean> get() = _isShowPassword

    fun setShowPassword(value: Boolean) {
        _isShowPassword.value = value
    }

    //账号登录
    private val _account = MutableLiveData<String>()
    val account: LiveData<String> get() = _account

    fun setAccount(value: String) {
        _account.value = value
    }

    /**
     * Both branches send this device's id and the phone with an 86- prefix, so phone 12345 is sent
     * as 86-12345; type true sends the password, false the trimmed code.
     */
    fun loginByPhone(context: Context, type: Boolean) {
        setLoading(true)
        val observable =
            if (type) { //密码
                RxHttp.postJson("/user/login/phone/login/password")
                    .add("deviceCode", DeviceIdUtils.getDeviceId(context))
                    .add("phone", "86-${phone.value}") //手机号
                    .add("password", _password.value)//密码
                    .toObservableResponse(String::class.java)
            } else {//验证码
                RxHttp.postJson("/user/login/phone/login/code")
                    .add("deviceCode", DeviceIdUtils.getDeviceId(context))
                    .add("phone", "86-${phone.value}") //手机号
                    .add("code", code.value?.trim())  //验证码
                    .toObservableResponse(String::class.java)
            }
        observable.handleNetworkErrors(
            {
                // A response of exactly 10 characters is a device check code: loading stops and
                // the dialog opens with 1. Any other length counts as a finished login, and
                // loading stays on while the user info loads.
                if (it.length == 10) {
                    setLoading(false)
                    _checkCode.value = it
                    setShowDeviceDialog(1)
                } else {
                    putMmkvValue("login_new", true)
                    getUserInfo()
                }
            }, {
                setLoading(false)
                // Error code 406 opens the cancel-logout dialog with the server message instead of
                // showing a toast.
                if (it is ParseException && it.errorCode == "406") {
                    _isCancelLogoutDialog.value = it.message
                } else {
                    Toaster.show(it.message)
                }
            }
        ).subscribe().let { mDispose.add(it) }
    }

    //邮箱登录
    fun loginByEmail(context: Context, type: Boolean) {
        setLoading(true)
        val observable =
            if (type) {//密码
                RxHttp.postJson("/user/login/email/login/password")
                    .add("deviceCode", DeviceIdUtils.getDeviceId(context))
                    .add("email", email.value)  //邮箱
                    .add("password", _password.value)//密码
                    .toObservableResponse(String::class.java)
            } else {//验证码
                RxHttp.postJson("/user/login/email/login/code")
                    .add("deviceCode", DeviceIdUtils.getDeviceId(context))
                    .add("email", email.value) //邮箱
                    .add("code", code.value?.trim()) //验证码
                    .toObservableResponse(String::class.java)
            }
        observable.handleNetworkErrors(
            {
                if (it.length == 10) {
                    setLoading(false)
                    _checkCode.value = it
                    setShowDeviceDialog(2)
                } else {
                    putMmkvValue("login_new", true)
                    getUserInfo()
                }

            }, {
                setLoading(false)
                if (it is ParseException && it.errorCode == "406") {
                    _isCancelLogoutDialog.value = it.message
                } else {
                    Toaster.show(it.message)
                }
            }
        ).subscribe().let { mDispose.add(it) }
    }

    //获取用户信息
    fun getUserInfo() {
        // On success the user info is saved as JSON and getIMToken runs next; only a failure here
        // clears loading.
        RxHttp.get("/user/info/info")
            .toObservableResponse(UserInfoResult::class.java)
            .handleNetworkErrors({
                setUserInfo(it.toJson())
                getIMToken()
            }, {
                setLoading(false)
                Toaster.show(it.message)
            }
            ).subscribe().let { mDispose.add(it) }
    }

    /**
     * 刷新token
     */
    private fun getIMToken() {
        RxHttp.get("/user/info/refreshImToken")
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                // Only the success is posted; loading is not cleared here, so the observer of
                // refreshTokenStatus decides what follows.
                _refreshTokenStatus.value = ResultState.Success(it)
            }, {
                setLoading(false)
                Toaster.show(it.message)
            }
            ).subscribe().let { mDispose.add(it) }
    }

    //刷新token
    private val _refreshTokenStatus = MutableLiveData<ResultState<String>>()
    val refreshTokenStatus: LiveData<ResultState<String>> get() = _refreshTokenStatus
    fun setRefreshTokenStatus(value: ResultState<String>) {
        _refreshTokenStatus.value = value
    }

    //取消注销
    fun cancelLogout() {
        setLoading(true)
        RxHttp.postForm("/user/cancel/withdraw")
            .add("text", isCancelLogoutDialog.value)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                setLoading(false)
                Toaster.show("取消注销成功")
            }, {
                setLoading(false)
                Toaster.show(it.message)
            }
            ).subscribe().let { mDispose.add(it) }
    }

    /**
     * Confirming the cancel-logout dialog cancels the deletion; either answer closes the dialog.
     */
    fun cancelLogout(confirm: Boolean) {
        // cancelLogout is called before setCancelLogoutDialog(null) because it reads
        // isCancelLogoutDialog.value while building its request; clearing first would send null as
        // the text.
        if (confirm) cancelLogout()
        setCancelLogoutDialog(null)
    }

    /**
     * After the device check passes, the login goes on as a completed one.
     */
    fun deviceConfirm(type: Int) {
        setShowDeviceDialog(-1)
        setLoading(true)
        // Sets the same flag as a direct successful login, then enters the same getUserInfo chain.
        putMmkvValue("login_new", true)
        getUserInfo()
    }

    /**
     * The captcha passed: the login code is sent by phone for PHONE, else by email.
     */
    fun submitVerify(type: LoginType, ticket: String, randStr: String) {
        setShowCodeDialog(false)
        sendCode(CODE_TYPE_LOGIN, ticket, randStr, type == LoginType.PHONE)
    }

    /**
     * Nothing is sent unless the agreement box is ticked; isPassword picks password or code.
     */
    fun login(context: Context, type: LoginType, isPassword: Boolean, check: Boolean) {
        // The check argument is tested, not the _check LiveData.
        if (!check) {
            Toaster.show("请勾选协议")
            return
        }
        when (type) {
            LoginType.PHONE -> loginByPhone(context, isPassword)
            LoginType.EMAIl -> loginByEmail(context, isPassword)
            else -> loginByAccount(context)
        }
    }

    //账号登录
    fun loginByAccount(context: Context) {
        setLoading(true)
        RxHttp.postJson("/user/login/qa/login/password")
            .add("deviceCode", DeviceIdUtils.getDeviceId(context))
            .add("password", _password.value)//密码
            .add("loginName", _account.value) //账号
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
                // Unlike phone and email login, loading is cleared before either branch, so it is
                // off while getUserInfo runs.
                setLoading(false)
                if (it.length == 10) {
                    _checkCode.value = it
                    setShowDeviceDialog(0)
                } else {
                    putMmkvValue("login_new", true)
                    getUserInfo()
                }
            }, {
                setLoading(false)
                if (it is ParseException && it.errorCode == "406") {
                    _isCancelLogoutDialog.value = it.message
                } else {
                    Toaster.show(it.message)
                }
            }
            ).subscribe().let { mDispose.add(it) }
    }

    //是否显示版本更新
    private val _isShowApkVersion = MutableLiveData(false)
    val isShowApkVersion: LiveData<Boolean> get() = _isShowApkVersion
    fun setIsShowApkVersion(isShow: Boolean) {
        _isShowApkVersion.value = isShow
    }

    //是否显示版本更新dialog
    private val _isShowVersionUpgradeDialog = MutableLiveData(false)
    val isShowVersionUpgradeDialog: LiveData<Boolean> get() = _isShowVersionUpgradeDialog
    fun setIsShowVersionUpgradeDialog(isShow: Boolean) {
        _isShowVersionUpgradeDialog.value = isShow
    }

    /**
     * 版本infor
     */
    private val _apkMsgResult = MutableLiveData<ApkMsgResult>()
    val apkMsgResult: LiveData<ApkMsgResult> get() = _apkMsgResult

    fun getVersion() {
        RxHttp.get("/pf/common/get-version")
            .add("remark", "android")
            .toObservableResponse(ApkMsgResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    _apkMsgResult.value = it
                    // The update prompt is raised only when updateState is not 3 and verNumber is
                    // above 506; otherwise _isShowApkVersion keeps its previous value, since
                    // nothing here sets it back to false.
                    if (it.updateState != 3 && it.verNumber > 506) {
                        _isShowApkVersion.value = true
                    }
                }, {

                }
            ).let { mDispose.add(it) }
    }


}

/*
 * Backs a login verification screen. It holds a security question fetched for an account and the
 * typed answer, a typed verification code, a flag asking the UI to show a check dialog, and a
 * timestamp set on successful verification. Each request builds an RxHttp call and routes the
 * result through handleNetworkErrors, showing failures as toasts. Each subscription is added to
 * mDispose. The answer-based verify2 takes two calls: without ticket and randStr it only raises
 * showCodeDialog, and a later call with both values sends the request.
 */
package com.talvono.cp.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class VerifyViewModel : BaseViewModel() {

    private val _OTPQuestion = MutableLiveData<String>()

    private val _OTPAnswer = MutableLiveData<String>()

    val OTPQuestion: LiveData<String>
        get() = _OTPQuestion

    val OTPAnswer: LiveData<String>
        get() = _OTPAnswer

    fun setOTPAnswer(value: String) {
        // Uses setValue, so it must run on the main thread, unlike setShowCodeDialog, which posts.
        _OTPAnswer.value = value
    }

    fun getConfidentialityIssue(account: String) {
        val disposable = RxHttp.get("/user/login/qa/question")
            .add("loginName", account)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // An empty question leaves the previous value in place, so observers see no
                // change.
                if (it.isNotEmpty()) {
                    _OTPQuestion.value = it
                }
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * Set to the current time in milliseconds after each successful verification by verify2,
     * verify or verifyEmail.
     */
    private val _verifyResult = MutableLiveData<Long>()

    val verifyResult: LiveData<Long>
        get() = _verifyResult

    private val _showCodeDialog = MutableLiveData(false)

    val showCodeDialog: LiveData<Boolean>
        get() = _showCodeDialog

    fun setShowCodeDialog(showCodeDialog: Boolean) {
        // postValue lets this be called from any thread; the value reaches observers later on the
        // main thread.
        _showCodeDialog.postValue(showCodeDialog)
    }

    //二级密码
    fun verify2(checkCode: String, ticket: String?=null, randStr: String?=null) {
        // Stops on both a null and an empty answer: on null, the safe call gives null, and null !=
        // false is true.
        if (_OTPAnswer.value?.isEmpty() != false) {
            Toaster.show("请输入二级密码")
            return
        }
        // If either value is missing, the check dialog has no result yet, so only the dialog flag
        // is raised and nothing is sent.
        if (ticket == null || randStr == null) {
            _showCodeDialog.postValue(true)
            return
        }
        val disposable = RxHttp.postJson("/user/login/qa/login/password/verify")
            .add("securityAnswer", _OTPAnswer.value)
            .add("check", checkCode)
            .add("ticket", ticket)
            .add("randStr", randStr)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _verifyResult.value = System.currentTimeMillis()
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    fun verify(checkCode: String, phone: String, type: String) {
        // Uses the same null-or-empty test as verify2, here on the stored code. The initial value
        // is an empty string, so nothing is sent until setVerifyCode stores a code.
        if (_verifyCode.value?.isEmpty() != false) {
            Toaster.show("请输入验证码")
            return
        }
        // With an empty checkCode the body carries code and type. Otherwise it carries code, phone
        // and check, and type is left out.
        val disposable = if (checkCode.isEmpty()) {
            RxHttp.postJson("/user/login/phone/login/password/verify")
                .add("code", _verifyCode.value)
                .add("type", type)
                .toObservableResponse<String>()
        } else {
            RxHttp.postJson("/user/login/phone/login/password/verify")
                .add("code", _verifyCode.value)
                .add("phone", phone)
                .add("check", checkCode)
                .toObservableResponse<String>()
        }.handleNetworkErrors({
            _verifyResult.value = System.currentTimeMillis()
        }, {
            Toaster.show(it.message)
        })
            .subscribe()
        mDispose.add(disposable)
    }

    fun verifyEmail(checkCode: String, email: String, type: String) {
        if (_verifyCode.value?.isEmpty() != false) {
            Toaster.show("请输入验证码")
            return
        }
        // Mirrors verify for email: an empty checkCode sends code and type, otherwise code, email
        // and check.
        val disposable = if (checkCode.isEmpty()) {
            RxHttp.postJson("/user/login/email/login/password/verify")
                .add("code", _verifyCode.value)
                .add("type", type)
                .toObservableResponse<String>()
        } else {
            RxHttp.postJson("/user/login/email/login/password/verify")
                .add("code", _verifyCode.value)
                .add("email", email)
                .add("check", checkCode)
                .toObservableResponse<String>()
        }.handleNetworkErrors({
            _verifyResult.value = System.currentTimeMillis()
        }, {
            Toaster.show(it.message)
        })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * Starts as an empty string rather than null, so the checks in verify and verifyEmail fail
     * until a code is entered.
     */
    private val _verifyCode = MutableLiveData("")

    val verifyCode: LiveData<String>
        get() = _verifyCode

    fun setVerifyCode(value: String) {
        _verifyCode.value = value
    }

    fun sendVerifyCode(phone: String, type: String, checkCode: String) {
        val rxHttp = RxHttp.postJson("/user/login/phone/code/send")
        // The phone number is added only when checkCode is non-empty, while type is sent in every
        // case.
        if (checkCode.isNotEmpty()) rxHttp.add("phone", phone)
        val disposable = rxHttp.add("type", type)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
            Toaster.show("验证码已发送")
        }, {
            Toaster.show(it.message)
        })
            .subscribe()
        mDispose.add(disposable)
    }

    fun sendEmailVerifyCode(email: String, type: String, checkCode: String) {
        val rxHttp = RxHttp.postJson("/user/login/email/code/send")
        // As with phone codes, email is added only alongside a non-empty checkCode.
        if (checkCode.isNotEmpty()) rxHttp.add("email", email)
        val disposable = rxHttp.add("type", type)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors({
            Toaster.show("验证码已发送")
        }, {
            Toaster.show(it.message)
        })
            .subscribe()
        mDispose.add(disposable)
    }
}

/*
 * Holds the form state for verification-code screens and sends the code requests to the login
 * endpoints. The UI writes phone, email and code through the setters, then calls sendCode or a
 * register check. A successful send or check starts the countdown held in job, and a failure shows
 * the error message as a toast. checkPhoneCode and checkEmailCode verify an entered code and, on
 * success, stamp result with the current time. Every request subscription is added to mDispose,
 * and isLoading is set during sendCode and both code checks.
 */
package com.talvono.cp.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.SuccinctUserInfoResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

open class BaseSendCodeViewModel : BaseViewModel() {

    /**
     * Only one countdown runs at a time, because startCountDown cancels the previous job before
     * storing the new one.
     */
    var job: Job? = null

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    fun setLoading(isLoading: Boolean) {
        // postValue lets this be called from any thread, and the latest posted value wins if
        // several arrive before the main thread applies them.
        _isLoading.postValue(isLoading)
    }

    private val _countdown= MutableLiveData(0)
    val countdown: LiveData<Int>
        get() = _countdown

    // Counts down from 60 seconds, cancelling any countdown already running
    fun startCountDown(){
        job?.cancel()
        job = viewModelScope.launch {
            // The pre-decrement emits 59 first, then one value per second down to 0, at which
            // point the loop exits and 0 is written once more.
            var time= 60
            while (time!=0){
                _countdown.value = --time
                delay(1000)
            }
            _countdown.value = 0
        }
    }

    private val _phone = MutableLiveData<String>()

    val phone: LiveData<String>
        get() = _phone

    private val _email = MutableLiveData<String>()

    val email: LiveData<String>
        get() = _email

    private val _code = MutableLiveData<String>()

    val code: LiveData<String>
        get() = _code

    fun setPhone(value: String) {
        // Input longer than 11 characters is ignored and the previous value stays, so a twelfth
        // typed digit never reaches phone.
        if(value.length<=11){
            _phone.value=value
        }
    }

    fun setEmail(value: String) {
        _email.value=value
    }

    fun setCode(value: String) {
        _code.value=value
    }

    private val _showCodeDialog = MutableLiveData(false)
    val showCodeDialog: LiveData<Boolean>
        get() = _showCodeDialog

    fun setShowCodeDialog(showCodeDialog:Boolean) {
        _showCodeDialog.postValue(showCodeDialog)
    }

    fun sendCode(type: String,ticket:String?, randStr:String?,isPhone:Boolean) {
        _isLoading.postValue(true)
        val param =
            RxHttp.postJson(if (isPhone) "/user/login/phone/code/send" else "user/login/email/code/send").add(
                "type", type
            )
        // A null or empty phone falls through to the email branch, and if both are empty neither
        // field is added. The phone is sent with an 86- prefix.
        if (isPhone && phone.value != null && phone.value?.isNotEmpty() == true) {
            param.add("phone", "86-${phone.value}")
        }else{
            if (_email.value != null && _email.value?.isNotEmpty() == true) {
                param.add("email", _email.value)
            }
        }
        // Both callbacks clear loading, but only success starts the countdown, so a failed send
        // leaves the resend timer idle.
        mDispose.add(param.add("ticket",ticket).add("randStr",randStr).toObservableResponse(String::class.java).handleNetworkErrors({
            _isLoading.value = false
            startCountDown()
        }, {
            _isLoading.value = false
            Toaster.show(it.message)
        }).subscribe())
    }

    /**
     * Unlike sendCode, this leaves isLoading unchanged, and success only starts the countdown.
     */
    fun checkPhone(ticket:String?,randStr:String?) {
        mDispose.add(
            RxHttp.postJson("/user/login/phone/register/check").add(
                "phone",
                "86-${_phone.value}"
            ).add("ticket",ticket).add("randStr",randStr).toObservableResponse(String::class.java)
                .handleNetworkErrors({
                    startCountDown()
                }, {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    fun checkEmail(ticket:String?,randStr:String?) {
        mDispose.add(
            RxHttp.postJson("/user/login/email/register/check").add("email", _email.value).add("ticket",ticket).add("randStr",randStr)
                .toObservableResponse(String::class.java).handleNetworkErrors({
                    startCountDown()
                }, {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    /**
     * Holds the time in milliseconds of the last successful code check. The response body is not
     * read, so observers get only this timestamp as the success signal.
     */
    private val _result = MutableLiveData<Long>()
    val result: LiveData<Long>
        get() = _result

    fun setResult(value: Long) {
        _result.value=value
    }

    fun checkPhoneCode(type:String,code:String) {
        setLoading(true)
        val param = RxHttp.postJson("/user/login/phone/code/check").add("code", code).add("type", type)
        // Phone is added only when non-null, so an empty string would still be sent as 86-.
        if(phone.value!=null){
            param.add("phone", "86-${phone.value}")
        }
        mDispose.add(param.toObservableResponse<SuccinctUserInfoResult>().handleNetworkErrors({
                _result.value=System.currentTimeMillis()
                setLoading(false)
            }, {
                Toaster.show(it.message)
                setLoading(false)
            }).subscribe())
    }

    fun checkEmailCode(type:String,code:String) {
        setLoading(true)
        val param = RxHttp.postJson("/user/login/email/code/check").add("code", code).add("type", type)
        if(_email.value!=null){
            param.add("email", _email.value)
        }
        mDispose.add(param.toObservableResponse<SuccinctUserInfoResult>().handleNetworkErrors({
            _result.value=System.currentTimeMillis()
            setLoading(false)
        }, {
            Toaster.show(it.message)
            setLoading(false)
        }).subscribe())
    }

    /**
     * Values passed as the type field of sendCode and both code checks.
     */
    companion object{
        const val CODE_TYPE_LOGIN = "login"
        const val CODE_TYPE_BIND = "bind"
        const val CODE_TYPE_PAY_PASSWORD = "pay-password"
        const val CODE_TYPE_PASSWORD = "password"
        const val CODE_TYPE_APPLY_CANCEL = "apply-cancel"
    }
}

/*
 * Submits an account cancellation request verified by a code and reports loading and a result
 * through the state of BaseSendCodeViewModel. The endpoint depends on the current account's login
 * type.
 */
package com.talvono.cp.ui.paypassword

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.ui.login.LoginType

import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.ui.login.BaseSendCodeViewModel
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class VerifyPhoneViewModel : BaseSendCodeViewModel() {
    fun logout(code: String) {
        setLoading(true)
        // Only an EMAIl login type selects the email endpoint. Any other type, or no current
        // account, selects the phone endpoint.
        val disposable = RxHttp.postForm(if (SwitchAccountManager.getCurrent()?.loginType == LoginType.EMAIl.value) "/user/cancel/apply/email" else "/user/cancel/apply/phone")
            .add("code", code)
            .add("reason", "")
            .toObservableResponse<String>()
            .handleNetworkErrors({
                setLoading(false)
                // The current time in milliseconds gives each success a different result value.
                setResult(System.currentTimeMillis())
            }, {
                setLoading(false)
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }
}

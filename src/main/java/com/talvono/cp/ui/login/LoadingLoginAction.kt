/*
 * Sets loading to true, writes true under the key "login_new" through putMmkvValue, then asks the
 * view model for user info, in that order.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.extens.putMmkvValue

private class LoadingLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setLoading(true)
        putMmkvValue("login_new", true)
        activity.viewModel.getUserInfo()
    }
}

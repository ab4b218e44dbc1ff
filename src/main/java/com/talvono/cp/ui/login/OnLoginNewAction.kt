/*
 * Writes true under the key "login_new" through putMmkvValue, then requests user info from the
 * view model.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.extens.putMmkvValue

private class OnLoginNewAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        putMmkvValue("login_new", true)
        activity.viewModel.getUserInfo()
    }
}

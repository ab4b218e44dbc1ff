/*
 * Same as OnLoginNewAction: stores true under "login_new", then calls the view model's
 * getUserInfo.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.extens.putMmkvValue

private class OnLoginNewCopyAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        putMmkvValue("login_new", true)
        activity.viewModel.getUserInfo()
    }
}

/*
 * Performs the confirmed logout: it writes false under "login_new" with MMKV, finishes every
 * activity in the application's activity stack, then starts the default login screen using the
 * given activity.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.MyApplication
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.ui.login.LoginActivityUtils

internal class ConfirmLogoutAction(
    private val activity: AccountManagerActivity
) : () -> Unit {
    override fun invoke() {
        putMmkvValue("login_new", false)
        MyApplication.getInstance().activityStack.forEach {
            it.finish()
        }
        LoginActivityUtils.startDefaultActivity(activity)
    }
}

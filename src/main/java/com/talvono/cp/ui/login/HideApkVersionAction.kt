/*
 * Turns off the APK version flag in the login view model.
 */
package com.talvono.cp.ui.login

class HideApkVersionAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setIsShowApkVersion(false)
    }
}

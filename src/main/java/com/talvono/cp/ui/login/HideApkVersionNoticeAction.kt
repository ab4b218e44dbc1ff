/*
 * Sets the view model's show-APK-version flag to false when invoked.
 */
package com.talvono.cp.ui.login

class HideApkVersionNoticeAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setIsShowApkVersion(false)
    }
}

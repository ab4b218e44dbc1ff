/*
 * Starts the password update through the view model method that matches the login type, passing
 * the login flag along.
 */
package com.talvono.cp.ui.login

class UpdatePasswordAction(
    private val type: LoginType,
    private val activity: InputNewPasswordActivity,
    private val isLogin: Boolean
) : () -> Unit {
    override fun invoke() {
        // PHONE and EMAIl each have their own method. Every other type goes through the account
        // method.
        when {
            type == LoginType.PHONE -> activity.viewModel.updatePasswordByPhone(isLogin)
            type == LoginType.EMAIl -> activity.viewModel.updatePasswordByEmail(isLogin)
            else -> activity.viewModel.updatePasswordByAccount(isLogin)
        }
    }
}

/*
 * Closes the code dialog, then asks the view model to send a login code, passing true only when
 * the active type is PHONE.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.MutableState

class SendCodeAction(
    private val activity: LoginActivity,
    private val activeType: MutableState<LoginType>
) : (String, String) -> Unit {
    override fun invoke(code: String, vCode: String) {
        activity.viewModel.setShowCodeDialog(false)
        activity.viewModel.sendCode("login", code, vCode, activeType.value == LoginType.PHONE)
    }
}

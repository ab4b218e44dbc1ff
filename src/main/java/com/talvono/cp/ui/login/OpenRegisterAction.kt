/*
 * Opens the registration screen from the login page via RegisterTempActivity.
 */
package com.talvono.cp.ui.login

class OpenRegisterAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        RegisterTempActivity.launch(activity)
    }
}

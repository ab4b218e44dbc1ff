/*
 * Closes the login screen by finishing the activity it was given.
 */
package com.talvono.cp.ui.login

class CloseLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

/*
 * Closes the password input activity each time it is invoked.
 */
package com.talvono.cp.ui.login

class FinishActivityAction(
    private val activity: InputNewPasswordActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

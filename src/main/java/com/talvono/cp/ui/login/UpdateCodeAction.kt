/*
 * Passes the new code text to the view model's setCode.
 */
package com.talvono.cp.ui.login

class UpdateCodeAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setCode(it)
    }
}

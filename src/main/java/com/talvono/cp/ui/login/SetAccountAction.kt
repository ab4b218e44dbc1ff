/*
 * A (String) -> Unit callback that forwards each new account text to setAccount.
 */
package com.talvono.cp.ui.login

private class SetAccountAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setAccount(it)
    }
}

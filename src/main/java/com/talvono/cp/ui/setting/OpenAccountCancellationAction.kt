/*
 * Callback that starts AccountCancellationActivity from the account security activity it holds.
 */
package com.talvono.cp.ui.setting

class OpenAccountCancellationAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        AccountCancellationActivity.launch(activity)
    }
}

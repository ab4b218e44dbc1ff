/*
 * Callback that closes the account security screen by finishing its activity.
 */
package com.talvono.cp.ui.setting

class FinishActivityAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}

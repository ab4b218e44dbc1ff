/*
 * Callback that launches UpdateLevel2Activity from the account security activity it holds.
 */
package com.talvono.cp.ui.setting

class OpenLevel2UpdateAction(private val activity: AccountSecurityActivity) : () -> Unit {
    override fun invoke() {
        UpdateLevel2Activity.launch(activity)
    }
}

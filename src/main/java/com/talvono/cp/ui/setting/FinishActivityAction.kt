package com.talvono.cp.ui.setting

/**
 * Closes only this screen; the login state stays as it is.
 */
internal class FinishActivityAction(
    private val activity: AccountManagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

/*
 * Wraps Activity.finish as a () -> Unit and serves as the title bar's back action.
 */
package com.talvono.cp.ui.setting

import android.app.Activity

internal class FinishActivityAction(
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

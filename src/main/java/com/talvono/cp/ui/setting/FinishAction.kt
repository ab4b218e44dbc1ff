/*
 * Closes the given activity when invoked as a no-argument callback.
 */
package com.talvono.cp.ui.setting

import android.app.Activity

internal class FinishAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

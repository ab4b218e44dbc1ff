/*
 * A callback that finishes the activity it was built with.
 */
package com.talvono.cp.ui.vip

import android.app.Activity

internal class FinishActivityAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

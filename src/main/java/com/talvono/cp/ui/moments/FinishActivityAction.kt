/*
 * Callable that finishes the given activity each time it is invoked.
 */
package com.talvono.cp.ui.moments

import android.app.Activity

class FinishActivityAction(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

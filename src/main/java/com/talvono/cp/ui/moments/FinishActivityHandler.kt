/*
 * Callback that closes the moments list activity when invoked.
 */
package com.talvono.cp.ui.moments

internal class FinishActivityHandler(private val activity: MomentsListActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

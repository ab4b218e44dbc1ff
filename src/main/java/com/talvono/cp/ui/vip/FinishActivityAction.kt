package com.talvono.cp.ui.vip

/**
 * Closes the hosting activity when invoked as a no-argument callback.
 */
private class FinishActivityAction(private val activity: FancyNumberActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

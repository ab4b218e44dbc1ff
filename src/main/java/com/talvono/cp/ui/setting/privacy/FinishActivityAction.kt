/*
 * Finishes the blacklist screen when invoked as a no-argument callback.
 */
package com.talvono.cp.ui.setting.privacy

/**
 * 关掉当前界面。
 */
class FinishActivityAction(private val activity: BlacklistActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

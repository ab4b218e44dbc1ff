/*
 * Click handler that closes whatever Activity it was given.
 */
package com.talvono.cp.im.ui

class FinishActivityAction(private val activity: android.app.Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

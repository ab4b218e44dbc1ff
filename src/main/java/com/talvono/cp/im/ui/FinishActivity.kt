/*
 * Callback that closes the search screen by finishing its activity.
 */
package com.talvono.cp.im.ui

class FinishActivity(
    private val activity: SearchMessageActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

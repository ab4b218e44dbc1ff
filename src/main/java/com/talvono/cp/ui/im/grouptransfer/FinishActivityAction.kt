/*
 * Callback with no arguments that closes the given activity by calling finish.
 */
package com.talvono.cp.ui.im.grouptransfer

class FinishActivityAction(private val activity: GroupTransferActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}

/*
 * Callback that closes the given OpenVipActivity when invoked, taking no arguments.
 */
package com.talvono.cp.ui.vip

internal class FinishActivityLambda(
    private val activity: OpenVipActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

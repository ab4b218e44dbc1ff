/*
 * Callable that closes the notice detail screen by finishing its held activity.
 */
package com.talvono.cp.im.custom.imnotice

internal class CloseNoticeAction(private val activity: CustomImNoticeDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

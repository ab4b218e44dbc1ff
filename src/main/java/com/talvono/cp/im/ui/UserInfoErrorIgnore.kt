/*
 * Error handler that discards the throwable, so failures pass silently.
 */
package com.talvono.cp.im.ui

internal object UserInfoErrorIgnore : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {}
}

/*
 * Error callback that discards any throwable without showing or logging it.
 */
package com.talvono.cp.im.ui

internal object GroupNumberErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
    }
}

/*
 * Error callback that ignores every throwable it receives, doing nothing.
 */
package com.talvono.cp.im.ui

internal object GroupHelperListErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
    }
}

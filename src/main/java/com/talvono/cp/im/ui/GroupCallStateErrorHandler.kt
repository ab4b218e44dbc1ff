/*
 * Error callback that toasts the error message only when isJoin is set.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

internal class GroupCallStateErrorHandler(private val isJoin: Boolean) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        if (isJoin) {
            Toaster.show(it.message)
        }
    }
}

/*
 * Error callback that shows the throwable's message as a toast.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

internal object GroupInfoErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Toaster.show(it.message)
    }
}

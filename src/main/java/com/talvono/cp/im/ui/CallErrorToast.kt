/*
 * Error handler that shows a thrown exception's message as a toast.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

internal object CallErrorToast : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Toaster.show(it.message)
    }
}

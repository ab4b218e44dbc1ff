/*
 * Shared error handler that shows a throwable's message as a toast.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

val showErrorToast: (Throwable) -> Unit = {
    Toaster.show(it.message)
}

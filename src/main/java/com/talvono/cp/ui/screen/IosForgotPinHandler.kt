/*
 * Shows a toast saying a forgotten PIN is reset by uninstalling and reinstalling.
 */
package com.talvono.cp.ui.screen

import com.hjq.toast.Toaster

private val IosForgotPinHandler: () -> Unit = {
    Toaster.show("忘记密码可以卸载重装重置")
}

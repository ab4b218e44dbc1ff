/*
 * Shows a toast only when a recall reports failure; success does nothing.
 */
package com.talvono.cp.im.ui

import com.hjq.toast.Toaster

internal val RecallResultHandler: (Boolean) -> Unit = {
    when (it) {
        false -> Toaster.show("撤回失败")
        true -> Unit
    }
}

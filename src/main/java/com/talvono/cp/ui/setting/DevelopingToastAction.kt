/*
 * Ignores its Boolean argument and shows a fixed "in development" toast.
 */
package com.talvono.cp.ui.setting

import com.hjq.toast.Toaster

object DevelopingToastAction : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Toaster.show("开发中")
    }
}

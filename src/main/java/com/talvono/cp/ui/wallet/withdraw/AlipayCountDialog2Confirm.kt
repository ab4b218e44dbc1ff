/*
 * Handles the confirm action of a two-field dialog. When clicked, it reads both texts from Compose
 * state and forwards them to onConfirm only if neither is empty.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.hjq.toast.Toaster

class AlipayCountDialog2Confirm(
    private val onConfirm: (String, String) -> Unit,
    private val value1Delegate: MutableState<String>,
    private val value2Delegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // If either field has length zero, a toast is shown and onConfirm is skipped.
        // Whitespace-only text counts as filled.
        if (value1.isEmpty() || value2.isEmpty()) {
            Toaster.show("请输入账号")
        } else {
            onConfirm.invoke(value1, value2)
        }
    }

    private var value1 by value1Delegate
    private var value2 by value2Delegate
}

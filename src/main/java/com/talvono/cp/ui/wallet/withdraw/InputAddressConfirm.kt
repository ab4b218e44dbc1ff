/*
 * Handles the confirm action of a single-field input. When clicked, it reads the current text from
 * Compose state and passes it to onConfirm only if it is non-empty.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.hjq.toast.Toaster

class InputAddressConfirm(
    private val onConfirm: (String) -> Unit,
    private val valueDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // An empty string shows a toast and onConfirm is not called. Whitespace-only text is
        // non-empty and goes through.
        if (value.isEmpty()) {
            Toaster.show("请输入钱包地址")
        } else {
            onConfirm.invoke(value)
        }
    }

    private var value by valueDelegate
}

/*
 * Handles the confirm action of the bank card dialog. When clicked, it reads both texts from
 * Compose state and passes them to onConfirm in the order value1, value2, only if neither is
 * empty.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.hjq.toast.Toaster

class BankCardDialogConfirm(
    private val onConfirm: (String, String) -> Unit,
    private val value1Delegate: MutableState<String>,
    private val value2Delegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Either field being empty shows a toast and blocks onConfirm. Text of only spaces still
        // passes this length check.
        if (value1.isEmpty() || value2.isEmpty()) {
            Toaster.show("姓名，银行卡号不能为空")
        } else {
            onConfirm.invoke(value1, value2)
        }
    }

    private var value1 by value1Delegate
    private var value2 by value2Delegate
}

/*
 * Handles the confirm action of the phone dialog. When clicked, it reads the phone text from
 * Compose state and passes it to onConfirm only if it is non-empty.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.hjq.toast.Toaster

class PhoneDialogConfirm(
    private val onConfirm: (String) -> Unit,
    private val phoneDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Only a zero-length string is rejected with a toast. The format of the number is not
        // checked here.
        if (phone.isEmpty()) {
            Toaster.show("请输入手机号")
        } else {
            onConfirm.invoke(phone)
        }
    }

    private var phone by phoneDelegate
}

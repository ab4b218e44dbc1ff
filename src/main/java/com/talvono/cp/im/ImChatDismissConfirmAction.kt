/*
 * Closes the confirm dialog by clearing the shared flag and leaves the current call untouched.
 */
package com.talvono.cp.im

import androidx.compose.runtime.MutableState

class ImChatDismissConfirmAction(private val isShowConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isShowConfirmDialog.value = false
    }
}

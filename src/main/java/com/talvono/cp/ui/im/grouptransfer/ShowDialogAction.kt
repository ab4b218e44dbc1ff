/*
 * Callback that sets the shared flag to true, which makes GroupTransferActivity show its transfer
 * dialog.
 */
package com.talvono.cp.ui.im.grouptransfer

import androidx.compose.runtime.MutableState

class ShowDialogAction(private val isShowTransferHintDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        isShowTransferHintDialog.value = true
    }
}

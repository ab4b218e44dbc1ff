/*
 * Callback that hides a dialog by writing false into the visibility state it shares with its
 * caller.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.MutableState

internal class DialogDismissAction(
    private val isShowDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowDialog.value = false
    }
}

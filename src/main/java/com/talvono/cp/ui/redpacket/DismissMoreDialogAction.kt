/*
 * Callable that hides the more dialog by writing false into the shared visibility state.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.runtime.MutableState

class DismissMoreDialogAction(
    private val isShowMoreDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowMoreDialog.value = false
    }
}

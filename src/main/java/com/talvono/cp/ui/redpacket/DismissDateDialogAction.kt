/*
 * Callable that hides the date dialog by writing false into the shared visibility state.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.runtime.MutableState

class DismissDateDialogAction(
    private val isShowDateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowDateDialog.value = false
    }
}

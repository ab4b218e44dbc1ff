/*
 * Hides the moments state selection dialog by clearing its shared visibility flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class DismissSelectMomentsStateDialog(
    private val isShowSelectMomentsStateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowSelectMomentsStateDialog.value = false
    }
}

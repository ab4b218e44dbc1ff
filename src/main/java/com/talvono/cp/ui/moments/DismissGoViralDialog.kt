/*
 * Hides the go-viral dialog by setting its shared visibility flag to false.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class DismissGoViralDialog(
    private val isShowGoViralDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowGoViralDialog.value = false
    }
}

/*
 * Hides the same dialog as DismissMorePayMethodDialogAction by writing false to the shared
 * visibility flag.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.runtime.MutableState

internal class DismissMorePayMethodDialogFromSheet(private val isShowMorePayMethodDialogDelegate: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        isShowMorePayMethodDialogDelegate.value = false
    }
}

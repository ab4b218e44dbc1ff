/*
 * Hides the more-payment-methods dialog by writing false into its shared visibility state, for use
 * as a callback.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.runtime.MutableState

internal class DismissMorePayMethodDialogAction(private val isShowMorePayMethodDialogDelegate: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        isShowMorePayMethodDialogDelegate.value = false
    }
}

/*
 * Stores a tab index as the pending choice, which ConfirmFilterAction later applies.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableIntState

class SelectTabAction(
    private val index: Int,
    private val tempIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        tempIndexState.intValue = index
    }
}

/*
 * Change callback for the second field: each new string is stored in the shared MutableState, so
 * anything reading that state recomposes.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class BankCardDialogNumberChange(
    private val value2Delegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        value2 = it
    }

    /**
     * Writes through this delegate replace value2Delegate.value.
     */
    private var value2 by value2Delegate
}

/*
 * Change callback for the first field: each new string is written into the shared MutableState, so
 * anything reading that state recomposes.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class AlipayCountDialogFirstChange(
    private val value1Delegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        value1 = it
    }

    /**
     * Writes through this delegate replace value1Delegate.value.
     */
    private var value1 by value1Delegate
}

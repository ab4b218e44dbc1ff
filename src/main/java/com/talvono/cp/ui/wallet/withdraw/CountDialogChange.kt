/*
 * Stores each new string by assigning valueDelegate.value directly, which Compose observes as a
 * state change.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState

class CountDialogChange(
    private val valueDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        valueDelegate.value = it
    }

}

/*
 * Stores each new string by assigning phoneDelegate.value directly, with no filtering or trimming.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.MutableState

class PhoneDialogChange(
    private val phoneDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        phoneDelegate.value = it
    }

}

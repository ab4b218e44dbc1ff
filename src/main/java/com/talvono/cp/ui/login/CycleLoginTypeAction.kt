/*
 * Advances the shared login type one step each time it runs, so the form switches mode.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.MutableState

class CycleLoginTypeAction(private val activeType: MutableState<LoginType>) : () -> Unit {
    override fun invoke() {
        val currentType = activeType.value
        // PHONE goes to ACCOUNT, ACCOUNT to EMAIl, and any other value wraps back to PHONE.
        val next = when (currentType) {
            LoginType.PHONE -> LoginType.ACCOUNT
            LoginType.ACCOUNT -> LoginType.EMAIl
            else -> LoginType.PHONE
        }
        activeType.value = next
    }
}

package com.talvono.cp.ui.wallet

import androidx.compose.runtime.State
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

/**
 * Sets a pay password if none exists, otherwise opens the pay password screen.
 */
internal class OpenPayPassword(
    private val activity: WalletActivity,
    private val hasPayPasswordState: State<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        // The flag is read at click time, so a password set meanwhile routes to
        // PayPasswordTempActivity.
        if (!hasPayPasswordState.value) {
            SetPayPasswordActivity.launch(activity, false)
        } else {
            PayPasswordTempActivity.launch(activity)
        }
    }
}

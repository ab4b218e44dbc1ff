/*
 * Opens the privacy screen with the fixed argument "6" from the login page.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.ui.privacy.PrivacyActivity

class OpenPrivacySecondAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        PrivacyActivity.launch(activity, "6")
    }
}

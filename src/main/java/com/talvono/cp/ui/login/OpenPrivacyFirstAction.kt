/*
 * Opens the privacy screen with the fixed argument "7" from the login page.
 */
package com.talvono.cp.ui.login

import com.talvono.cp.ui.privacy.PrivacyActivity

class OpenPrivacyFirstAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        PrivacyActivity.launch(activity, "7")
    }
}

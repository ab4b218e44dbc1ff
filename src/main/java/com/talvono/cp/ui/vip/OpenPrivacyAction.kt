/*
 * Click handler opening the privacy screen with the fixed argument "17".
 */
package com.talvono.cp.ui.vip

import com.talvono.cp.ui.privacy.PrivacyActivity

class OpenPrivacyAction(
    private val activity: OpenVipActivity
):()->Unit{

    override fun invoke() {
        PrivacyActivity.launch(activity,"17")
    }
}

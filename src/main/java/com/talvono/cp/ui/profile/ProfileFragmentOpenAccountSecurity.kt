/*
 * Click handler that launches AccountSecurityActivity from the fragment's activity;
 * requireActivity throws if the fragment is detached.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.setting.AccountSecurityActivity

internal class ProfileFragmentOpenAccountSecurity(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        AccountSecurityActivity.launch(fragment.requireActivity())
    }
}

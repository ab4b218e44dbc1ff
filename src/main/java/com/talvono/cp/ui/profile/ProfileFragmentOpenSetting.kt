/*
 * Click handler that launches SettingActivity from the fragment's activity; requireActivity throws
 * when it is detached.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.setting.SettingActivity

internal class ProfileFragmentOpenSetting(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        SettingActivity.launch(fragment.requireActivity())
    }
}

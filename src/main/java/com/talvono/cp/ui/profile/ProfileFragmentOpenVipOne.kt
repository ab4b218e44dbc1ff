/*
 * Click handler that launches OpenVipActivity from the fragment's activity, with no other
 * arguments.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.vip.OpenVipActivity

internal class ProfileFragmentOpenVipOne(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        OpenVipActivity.launch(fragment.requireActivity())
    }
}

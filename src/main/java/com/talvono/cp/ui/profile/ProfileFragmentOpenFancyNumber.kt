/*
 * Click handler that launches FancyNumberActivity from the fragment's activity; requireActivity
 * throws when it is detached.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.vip.FancyNumberActivity

internal class ProfileFragmentOpenFancyNumber(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        FancyNumberActivity.launch(fragment.requireActivity())
    }
}

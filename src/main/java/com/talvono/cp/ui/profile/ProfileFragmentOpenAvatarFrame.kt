/*
 * Click handler that launches UserAvatarFrameActivity from the fragment's host activity, which
 * requireActivity needs to be attached.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.vip.UserAvatarFrameActivity

internal class ProfileFragmentOpenAvatarFrame(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        UserAvatarFrameActivity.launch(fragment.requireActivity())
    }
}

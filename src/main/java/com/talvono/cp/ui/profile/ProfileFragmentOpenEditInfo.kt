/*
 * Click handler that launches EditInfoActivity from the fragment's activity; requireActivity
 * throws when it is detached.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.editinfo.EditInfoActivity

internal class ProfileFragmentOpenEditInfo(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        EditInfoActivity.launch(fragment.requireActivity())
    }
}

/*
 * Logout handler: it hides the log-off dialog first, then runs LogoutUtil.logout with the
 * fragment's host activity.
 */
package com.talvono.cp.ui.profile

import com.talvono.cp.ui.setting.LogoutUtil

internal class ProfileFragmentLogout(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.setLogOffDialog(false)
        LogoutUtil.logout(fragment.requireActivity())
    }
}

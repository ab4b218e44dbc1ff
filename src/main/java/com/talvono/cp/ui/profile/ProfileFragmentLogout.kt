package com.talvono.cp.ui.profile

import com.talvono.cp.ui.setting.LogoutUtil

private class ProfileFragmentLogout(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        // Hides the dialog before logging out; requireActivity throws if the fragment is detached.
        fragment.viewModel.logOffDialog = false
        LogoutUtil.logout(fragment.requireActivity())
    }
}

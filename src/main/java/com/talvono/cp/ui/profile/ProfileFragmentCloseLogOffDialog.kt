/*
 * Click handler that hides the log-off dialog by setting the view model's flag to false.
 */
package com.talvono.cp.ui.profile

internal class ProfileFragmentCloseLogOffDialog(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.setLogOffDialog(false)
    }
}

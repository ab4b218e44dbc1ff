/*
 * Click handler that only forwards to the view model's contactInto request.
 */
package com.talvono.cp.ui.profile

internal class ProfileFragmentContactInto(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.contactInto()
    }
}

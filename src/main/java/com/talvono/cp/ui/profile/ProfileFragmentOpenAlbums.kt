/*
 * Click handler that asks the view model to open albums, passing the fragment's context.
 */
package com.talvono.cp.ui.profile

internal class ProfileFragmentOpenAlbums(
    private val fragment: ProfileFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.openAlbums(fragment.requireContext())
    }
}

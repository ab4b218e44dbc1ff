/*
 * Callback that forwards to the view model's openAlbums, passing the held activity along.
 */
package com.talvono.cp.ui.setting

class OpenAlbumsAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.openAlbums(activity)
    }
}

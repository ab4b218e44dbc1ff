/*
 * Sets selectedIndex back to 0, its starting value, with no picker.
 */
package com.talvono.cp.ui.moments

class SelectOptionZeroAction(
    private val viewModel: PublishMomentPermissionViewModel
) : () -> Unit{
    override fun invoke() {
        viewModel.setSelectedIndex(0)
    }
}

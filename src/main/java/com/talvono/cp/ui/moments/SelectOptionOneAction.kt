/*
 * Sets selectedIndex to 1 and, unlike options 2 and 3, opens no picker.
 */
package com.talvono.cp.ui.moments

class SelectOptionOneAction(
    private val viewModel: PublishMomentPermissionViewModel
) : () -> Unit{
    override fun invoke() {
        viewModel.setSelectedIndex(1)
    }
}

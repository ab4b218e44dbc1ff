/*
 * Takes the entered name, hides its input dialog, then asks the view model to update the group
 * with a map holding only that name.
 */
package com.talvono.cp.ui.im.groupsetting

internal class UpdateGroupNameAction(
    private val activity: GroupSettingActivity
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setShowInputGroupNameDialog(false)
        activity.viewModel.updateGroupInfo(mapOf("name" to it))
    }
}

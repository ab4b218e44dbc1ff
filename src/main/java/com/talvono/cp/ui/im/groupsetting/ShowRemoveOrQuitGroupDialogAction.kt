/*
 * Shows either the remove-group or the quit-group confirmation dialog, chosen from the current
 * user's member rank read from a Compose State.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult

internal class ShowRemoveOrQuitGroupDialogAction(
    private val activity: GroupSettingActivity,
    private val selfGroupNumberInfoDelegate: State<GroupNumberResult?>
) : () -> Unit {
    override fun invoke() {
        // Rank 1 may dissolve the group; everyone else can only leave it
        if (selfGroupNumberInfoDelegate.value?.rank == 1) {
            activity.viewModel.setShowRemoveGroupDialog(true)
        } else {
            // A null member record or null rank also lands here, so an unloaded member sees the
            // quit dialog.
            activity.viewModel.setShowQuitGroupDialog(true)
        }
    }
}

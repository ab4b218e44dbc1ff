package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.event.PublishMomentEvent

// Hides the select-moments dialog and applies the chosen users and index
class SelectMomentsConfirmAction(
    private val activity: PublishMomentActivity,
    private val isShowSelectMomentsStateDialog: MutableState<Boolean>
) : (PublishMomentEvent) -> Unit {
    /**
     * Hides the dialog first, then copies users and then selected index from the event.
     */
    override fun invoke(it: PublishMomentEvent) {
        isShowSelectMomentsStateDialog.value = false
        activity.viewModel.setUsers(it.users)
        activity.viewModel.setSelectedIndex(it.selectedIndex)
    }
}

/*
 * Handles a PublishMomentEvent by first closing the status selection dialog flag. It then asks the
 * activity's view model to update moment id with the event's selected index and users.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.event.PublishMomentEvent

class PublishMomentHandler(
    private val activity: MomentsDetailActivity,
    private val id: String,
    private val isShowSelectMomentsStateDialog: MutableState<Boolean>,
) : (PublishMomentEvent) -> Unit {
    override fun invoke(event: PublishMomentEvent) {
        isShowSelectMomentsStateDialog.value = false
        activity.viewModel.updateStatus(id, event.selectedIndex, event.users)
    }
}

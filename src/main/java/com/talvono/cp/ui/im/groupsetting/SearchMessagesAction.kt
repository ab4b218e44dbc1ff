/*
 * Launches message search for the activity's group, reading the group's name and image from a
 * Compose State when clicked, not when built.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.compose.runtime.State
import com.talvono.cp.im.ui.SearchMessageActivity
import com.talvono.cp.result.MyGroupResult

internal class SearchMessagesAction(
    private val activity: GroupSettingActivity,
    private val groupInfoDelegate: State<MyGroupResult?>
) : () -> Unit {
    override fun invoke() {
        // If the group result is still null, empty strings go in for both the name and the image.
        SearchMessageActivity.launch(
            activity,
            activity.groupId,
            groupInfoDelegate.value?.name ?: "",
            groupInfoDelegate.value?.img ?: "",
            true
        )
    }
}

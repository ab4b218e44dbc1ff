/*
 * Click action that opens GroupNoticeActivity with the group id the view model holds at the moment
 * of the click.
 */
package com.talvono.cp.ui.im.groupnotice

internal class GroupNoticeDetailOpenGroupNoticeAction(private val activity: GroupNoticeDetailActivity) : () -> Unit {
    override fun invoke() {
        GroupNoticeActivity.launch(activity, activity.viewModel.groupId)
    }
}

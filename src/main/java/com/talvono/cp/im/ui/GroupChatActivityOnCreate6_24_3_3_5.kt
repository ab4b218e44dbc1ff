/*
 * Opens GroupHelperActivity from the group chat activity each time the callback is invoked.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.grouphelper.GroupHelperActivity

internal class GroupChatActivityOnCreate6_24_3_3_5(
    private val activity: GroupChatActivity
) : () -> Unit {
    override fun invoke() {
        GroupHelperActivity.launch(activity)
    }
}

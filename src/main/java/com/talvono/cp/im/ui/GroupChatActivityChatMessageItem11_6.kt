/*
 * Open action for a merged message: casts it to MergeMessageBean and launches
 * MergeChatHistoryActivity. Other subtypes throw ClassCastException.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

internal class GroupChatActivityChatMessageItem11_6(
    private val activity: GroupChatActivity,
    private val message: BaseMessageBean
) : Function0<Unit> {
    override fun invoke() {
        MergeChatHistoryActivity.launch(activity, (message as MergeMessageBean))
    }
}

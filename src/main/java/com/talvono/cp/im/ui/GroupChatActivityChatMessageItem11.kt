/*
 * Renders a merged chat-history message in the group chat through CommonMergeMessageWidget. Each
 * action slot is bound to a small callback object that holds this activity and message. The
 * own-recall slot gets null when isSelf is false, and the group-recall slot gets null when
 * isGroupRecall is false.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

internal class GroupChatActivityChatMessageItem11(
    private val isSelf: Boolean,
    private val isGroupRecall: Boolean,
    private val message: BaseMessageBean,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) {
    /**
     * message is cast to MergeMessageBean, so calling this for any other BaseMessageBean subtype
     * throws ClassCastException. The open callback casts it again when invoked.
     */
    @Composable
    operator fun invoke() {
        // Delete is always offered; recall only for own messages, group recall only when allowed.
        CommonMergeMessageWidget(
            isSelf,
            message as MergeMessageBean,
            GroupChatActivityChatMessageItem11_3(
                activity,
                item
            ),
            if (isSelf) GroupChatActivityChatMessageItem11_1(
                activity,
                item
            ) else null,
            if (isGroupRecall) GroupChatActivityChatMessageItem11_2(
                activity,
                item
            ) else null,
            GroupChatActivityChatMessageItem11_4(activity),
            GroupChatActivityChatMessageItem11_5(
                activity,
                item
            ),
            GroupChatActivityChatMessageItem11_6(
                activity,
                message
            ),
            GroupChatActivityChatMessageItem11_7(activity)
        )
    }
}

package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import com.talvono.cp.extens.copy
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.MessageConvertUtil

/**
 * Renders one text message row. Own messages use CommonTextWidget2 with read state and recall
 * actions; peer messages use CommonTextWidget1.
 */
class ChatMessageItemContent(
    private val isSelf: Boolean,
    private val item: BaseMessageBean,
    private val activity: C2CChatActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isSelf) {
            // Both branches cast item to TextMessageBean, so any other bean type throws
            // ClassCastException.
            CommonTextWidget2(item.isPeerRead(),
                item as TextMessageBean,
                chatItemAction1(item),
                chatItemAction2(activity, item),
                chatItemAction3(activity, item),
                chatItemAction4(activity),
                chatItemAction5(activity, item),
                {
                    activity.viewModel.setReferredMessage(
                        MessageConvertUtil.buildReplyPreviewBean(
                            item
                        )
                    )
                },
                { activity.viewModel.setDialogWidget(it) }
            )
        } else {
            CommonTextWidget1(
                item = item as TextMessageBean,
                copyMessageClick = {
                    item.text?.let { copy(it) }
                },
                deleteMessageClick = { activity.viewModel.deleteMessage(item) },
                enterMultipleChoiceClick = chatItemAction10(activity),
                forwardClick = chatItemAction11(activity, item),
                referredMessageClick = chatItemAction12(activity, item),
                dialogWidget = { activity.viewModel.setDialogWidget(it) }
            )
        }
    }
}

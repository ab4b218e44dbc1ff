/*
 * Click handler for one VIP privilege entry. It matches the entry's first string against fixed
 * labels and opens the matching screen. A label that matches none does nothing, because the when
 * has no else branch.
 */
package com.talvono.cp.ui.vip

import kotlin.Triple

class VipCategoryAction (
    private val item: Triple<String, String, Int>,
    private val activity: OpenVipActivity
):()->Unit{

    override fun invoke() {
        when (item.first) {
            "SVIP专属标识" -> SVipTagShowActivity.launch(activity)
            "头像挂件" -> UserAvatarFrameActivity.launch(activity)
            "红包封面" -> RedPacketCoverActivity.launch(activity)
            "精选号码" -> FancyNumberActivity.launch(activity)
            "聊天气泡" -> ChatBubbleActivity.launch(activity)
            "聊天背景" -> ChatBgActivity.launch(activity)
        }
    }
}

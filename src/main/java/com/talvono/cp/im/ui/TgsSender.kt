/*
 * (Int, Int) callback that passes stickerId and superid unchanged to the view model's sendTgs.
 */
package com.talvono.cp.im.ui

/**
 * 发送 TGS 贴纸消息。
 */
class TgsSender(
    private val activity: C2CChatActivity
) : (Int, Int) -> Unit {
    override fun invoke(stickerId: Int, superid: Int) {
        activity.viewModel.sendTgs(stickerId, superid)
    }
}

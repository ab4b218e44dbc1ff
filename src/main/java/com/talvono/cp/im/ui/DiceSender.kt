/*
 * Callback that calls the view model's sendDice with the activity's userId and 1.
 */
package com.talvono.cp.im.ui

/**
 * 发送一次「骰子」消息。
 */
class DiceSender(
    private val activity: C2CChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.sendDice(activity.userId, 1)
    }
}

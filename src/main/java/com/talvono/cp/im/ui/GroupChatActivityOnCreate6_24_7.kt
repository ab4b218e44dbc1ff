/*
 * Passes an index and score pair unchanged to the view model's sendTgs call.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_24_7(
    private val activity: GroupChatActivity
) : Function2<Int, Int, Unit> {
    override fun invoke(index: Int, score: Int) {
        activity.viewModel.sendTgs(index, score)
    }
}

package com.talvono.cp.im.ui

import androidx.compose.runtime.Composer

internal class GroupChatActivityChatMessageItem3_14(
    private val activity: GroupChatActivity
) : Function1<Function2<Composer, Int, Unit>?, Unit> {
    override fun invoke(it: Function2<Composer, Int, Unit>?) {
        // Passes the composable to the view model unchanged, null included.
        activity.viewModel.setDialogWidget(it)
    }
}

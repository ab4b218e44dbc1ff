/*
 * Chooses option 2 and opens a multi-select friend picker; setting the index first makes onEvent
 * put the picked friends in lookList.
 */
package com.talvono.cp.ui.moments

import android.content.Context

import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity

class SelectOptionTwoAction(
    private val viewModel: PublishMomentPermissionViewModel,
    private val context: Context
) : () -> Unit{
    override fun invoke() {
        viewModel.setSelectedIndex(2)
        SelectFriendsActivity.launch(context, "谁可以看", "完成", 4, SelectType.MULTIPLE)
    }
}

/*
 * Chooses option 3 and opens a multi-select friend picker; the index is set first so the returned
 * friends are filed into noLookList.
 */
package com.talvono.cp.ui.moments

import android.content.Context

import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity

class SelectOptionThreeAction(
    private val viewModel: PublishMomentPermissionViewModel,
    private val context: Context
) : () -> Unit{
    override fun invoke() {
        viewModel.setSelectedIndex(3)
        SelectFriendsActivity.launch(context, "不给谁看", "完成", 4, SelectType.MULTIPLE)
    }
}

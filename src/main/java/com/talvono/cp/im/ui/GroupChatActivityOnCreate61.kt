/*
 * Coroutine body that reads the current group info and asks the view model to show dialogs.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State

import com.talvono.cp.result.MyGroupResult
import kotlinx.coroutines.CoroutineScope

internal class GroupChatActivityOnCreate61(
    private val activity: GroupChatActivity,
    private val groupInfo: State<MyGroupResult?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A status of 2 requests the disable dialog and a delFlag of 1 the dissolved dialog. A
        // null value or field skips its check, and both dialogs can be requested together.
        groupInfo.value?.status?.let {
            if (it == 2) activity.viewModel.setShowGroupDisableDialog(true)
        }
        groupInfo.value?.delFlag?.let {
            if (it == 1) activity.viewModel.setShowGroupDissolvedDialog(true)
        }
    }
}

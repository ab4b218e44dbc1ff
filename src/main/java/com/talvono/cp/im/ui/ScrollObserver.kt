/*
 * Suspends for as long as it collects, rerunning its body whenever snapshotFlow sees a new
 * firstVisibleItemIndex. oldFirstVisibleItemIndex carries the previous emission, so each pass can
 * tell which way the list moved.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * 订阅滚动状态流，监听滚动并触发分页加载老消息，
 * 同时根据滚动位置更新「新消息弹窗」的显隐标记。
 */
suspend fun observeScroll(
    scrollState: LazyListState,
    activity: C2CChatActivity,
    messageList: SnapshotStateList<BaseMessageBean>,
    oldFirstVisibleItemIndex: MutableIntState,
    isShowNewMessagePopup: State<Int?>
) {
    snapshotFlow {
        scrollState.firstVisibleItemIndex
    }.collect { firstVisibleItemIndex ->
        /**
         * 加载老消息。
         */
        if (firstVisibleItemIndex == 0) {
            activity.viewModel.loadOldMessage(activity.userId, true)
        } else if (!activity.viewModel.isLast() &&
            firstVisibleItemIndex + scrollState.layoutInfo.visibleItemsInfo.size > messageList.size - 5 &&
            firstVisibleItemIndex >= oldFirstVisibleItemIndex.intValue
        ) {
            activity.viewModel.loadOldMessage(activity.userId, false)
        }
        // Stored after the checks, so the comparison above sees the prior value.
        oldFirstVisibleItemIndex.intValue = firstVisibleItemIndex

        /**
         * 新消息处理。
         */
        if (isShowNewMessagePopup.value != null && isShowNewMessagePopup.value != -1) {
            // Sets -1 once the end of the visible range passes the stored index. A value of null
            // or -1 skips this check.
            if ((scrollState.firstVisibleItemIndex + scrollState.layoutInfo.visibleItemsInfo.size) > isShowNewMessagePopup.value!!
            ) {
                activity.isShowNewMessagePopup.value = -1
            }
        }
    }
}

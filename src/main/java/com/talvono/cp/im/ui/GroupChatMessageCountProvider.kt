/*
 * Zero-argument function that reads the wrapped snapshot message list's size afresh on every call
 * rather than caching a count.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean

class GroupChatMessageCountProvider(
    private val messageList: SnapshotStateList<GroupMessageBean>
): Function0<Int> {
    override fun invoke(): Int = messageList.size
}

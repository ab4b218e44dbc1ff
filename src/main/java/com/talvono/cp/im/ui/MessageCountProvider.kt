/*
 * Returns the message count on each call by reading the SnapshotStateList size at that moment, not
 * once at creation.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class MessageCountProvider(
    private val messageList: SnapshotStateList<BaseMessageBean>,
) : () -> Int{
    override fun invoke(): Int {
        return messageList.size
    }
}

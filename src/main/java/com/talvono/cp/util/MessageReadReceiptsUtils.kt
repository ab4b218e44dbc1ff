/*
 * Keeps the latest read receipt for each message id in a Compose snapshot state map, so
 * composables that read it recompose when put or clear changes entries. get returns null for ids
 * never stored or after clear. The object also asks the SDK message manager for the read-member
 * list of a group message.
 */
package com.talvono.cp.util

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMValueCallback

object MessageReadReceiptsUtils {
    /**
     * Reads of this map inside composition are tracked by Compose, and writes from put or clear
     * notify those readers.
     */
    val messageReadReceiptsMap: SnapshotStateMap<String, V2TIMMessageReceipt> =
        mutableStateMapOf<String, V2TIMMessageReceipt>()

    fun put(v2TIMMessageReceipts: List<V2TIMMessageReceipt>) {
        for (i in v2TIMMessageReceipts.indices) {
            val v2TIMMessageReceipt = v2TIMMessageReceipts[i]
            // Receipts are stored in list order, so when a list holds two receipts with the same
            // message id, the later one wins.
            messageReadReceiptsMap.put(v2TIMMessageReceipt.getMsgID(), v2TIMMessageReceipt)
        }
    }

    fun get(msgId: String): V2TIMMessageReceipt? {
        return messageReadReceiptsMap[msgId]
    }

    fun clear() {
        messageReadReceiptsMap.clear()
    }

    /**
     * Requests read members for one group message with filter 0, starting sequence 0 and a count
     * of 1000, passed to the SDK as given.
     */
    fun getGroupMessageReadMemberList(message: V2TIMMessage) {
        val filter = 0
        val nextSeq: Long = 0
        val count = 1000
        V2TIMManager.getMessageManager()
            .getGroupMessageReadMemberList(
                message,
                filter,
                nextSeq,
                count,
                object : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
                    override fun onSuccess(v2TIMGroupMessageReadMemberList: V2TIMGroupMessageReadMemberList) {
                        v2TIMGroupMessageReadMemberList.getMemberInfoList()
                    }

                    override fun onError(code: Int, desc: String?) {

                    }
                })
    }
}

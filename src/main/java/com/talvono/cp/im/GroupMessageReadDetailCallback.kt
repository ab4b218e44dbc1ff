/*
 * Gathers the members who have read a group message and passes them to a plain callback, fetching
 * one extra page when the SDK reports more remain. The second page is appended to a copy of the
 * first. If the second request fails, the first page alone is passed on. A failed first request
 * yields null.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class GroupMessageReadDetailCallback(
    private val message: V2TIMMessage,
    private val callback: (List<V2TIMGroupMemberInfo>?) -> Unit
) : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {

    override fun onSuccess(v2TIMGroupMessageReadMemberList: V2TIMGroupMessageReadMemberList) {
        val readList = v2TIMGroupMessageReadMemberList.memberInfoList
        val nextSeq = v2TIMGroupMessageReadMemberList.nextSeq
        // A false isFinished means more readers follow nextSeq. Only one follow-up request is
        // made, so the result covers at most two pages.
        if (!v2TIMGroupMessageReadMemberList.isFinished) {
            // Fetch one more page and merge it with the first one
            V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
                message,
                0,
                nextSeq,
                100,
                object : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
                    override fun onSuccess(t: V2TIMGroupMessageReadMemberList?) {
                        // A new ArrayList holds the merge, leaving the SDK's first-page list
                        // unmodified.
                        val newList = ArrayList(readList)
                        if (t != null) {
                            newList.addAll(t.memberInfoList ?: emptyList())
                            callback(newList)
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        callback(readList)
                    }
                }
            )
        } else {
            callback(readList)
        }
    }

    override fun onError(code: Int, desc: String?) {
        // Null marks failure, distinct from an empty list of readers.
        callback(null)
    }
}

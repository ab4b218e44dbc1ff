/*
 * Runs the same two-page read-member lookup as the plain-callback variant, but sends each outcome
 * into a coroutine producer. The outcome is the merged first and second pages, the first page
 * alone if the second request fails, or null if the first request fails. Sending happens inside
 * SDK callbacks, so the producer must keep its channel open until one of them runs.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class GroupMessageReadFlowCallback(
    private val message: V2TIMMessage,
    private val scope: ProducerScope<List<V2TIMGroupMemberInfo>?>
) : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {

    override fun onSuccess(v2TIMGroupMessageReadMemberList: V2TIMGroupMessageReadMemberList) {
        val readList = v2TIMGroupMessageReadMemberList.memberInfoList
        val nextSeq = v2TIMGroupMessageReadMemberList.nextSeq
        // When isFinished is false, the follow-up request resumes at nextSeq. No page after the
        // second is requested, so the sent list covers at most two pages.
        if (!v2TIMGroupMessageReadMemberList.isFinished) {
            // Fetch one more page and merge it with the first one
            V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
                message,
                0,
                nextSeq,
                100,
                object : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
                    override fun onSuccess(t: V2TIMGroupMessageReadMemberList?) {
                        val newList = ArrayList(readList)
                        if (t != null) {
                            newList.addAll(t.memberInfoList ?: emptyList())
                            scope.trySend(newList)
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        scope.trySend(readList)
                    }
                }
            )
        } else {
            scope.trySend(readList)
        }
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(null)
    }
}

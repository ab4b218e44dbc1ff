/*
 * Callback for the group members who have read a message. When their count differs from the stored
 * read list, it rebuilds the bean's read users, then launches updateGroupMessageReadState on the
 * view model's scope with the message, the bean and the raw list.
 */
package com.talvono.cp.im.ui

import androidx.lifecycle.viewModelScope
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ChatGroupViewModelMessageAsGroupMessage2(
    private val bean: Ref.ObjectRef<GroupMessageBean>,
    private val model: ChatGroupViewModel,
    private val message: BaseMessageBean
) : Function1<List<V2TIMGroupMemberInfo>?, Unit> {
    override fun invoke(it: List<V2TIMGroupMemberInfo>?) {
        // Equal sizes, including both lists being null, end the call without touching the bean.
        if (bean.element.readUserList?.size == it?.size) return
        // Null input leaves the read list null, and each built entry gets 0L as its last field.
        bean.element.readUserList = it?.map { item ->
            ReadMessageUser(
                item.userID,
                // Friend remark when set, otherwise the nickname
                item.friendRemark?.takeUnless { remark -> remark.isEmpty() } ?: item.nickName,
                item.faceUrl,
                0L
            )
        }
        model.viewModelScope.launch {
            updateGroupMessageReadState(
                viewModel = model,
                message = message,
                bean = bean.element,
                list = it
            )
        }
    }
}

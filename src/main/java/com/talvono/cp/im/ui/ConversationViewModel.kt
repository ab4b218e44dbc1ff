/*
 * Loads the chat list from the IM SDK, pairs each conversation with its stored database row and
 * any friend remark, and publishes the result as LiveData. It also forwards chosen messages,
 * either one by one or merged into a single message, to one given target or to every entry in
 * selectedConversationInfoList. It loads friends and groups, which are of the same types the
 * selection list accepts. The target-less overloads read selectedConversationInfoList when called,
 * so it must be filled first, and each send path reports success through sendMessageResult.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.util.MessageConvertUtil
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class ConversationViewModel : BaseViewModel() {

    /**
     * Holds the running load, so each new call to loadAllConversationList cancels the previous one
     * and an older, slower load cannot overwrite a newer list.
     */
    private var job: Job? = null

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> = _searchText

    fun setSearchText(text: String) {
        _searchText.value = text
    }

    private val _conversationInfoList = MutableLiveData<List<ConversationEntity>>()
    val conversationInfoList: LiveData<List<ConversationEntity>> = _conversationInfoList

    /**
     * Holds mixed types; the forward methods map ConversationEntity, MyFriendResult and
     * GroupEntity to (id, isGroup) pairs, and any other type becomes an empty id with false.
     */
    val selectedConversationInfoList = mutableStateListOf<Any>()

    private val _isSelectMultiple = MutableLiveData(false)
    val isSelectMultiple: LiveData<Boolean> = _isSelectMultiple

    fun setSelectMultiple(value: Boolean) {
        _isSelectMultiple.value = value
    }

    fun loadAllConversationList() {
        job?.cancel()
        // Runs on IO because it waits for the first emission of the conversation flow and queries
        // the database once per kept conversation; the list is then set on Main.
        job = viewModelScope.launch(Dispatchers.IO) {
            // Keep only conversations whose numeric user or group id is above 99
            val roomData: List<ConversationEntity?> = ImManager.getInstance().getConversationList().first().filter {
                (it.userID?.toIntOrNull()?.let { id -> id > 99 } ?: false) ||
                        (it.groupID?.toIntOrNull()?.let { id -> id > 99 } ?: false)
            }.map {
                // Conversations with no stored row yield null here and are dropped by
                // filterNotNull before posting.
                getDbConversationInfoData(it)
            }
            withContext(Dispatchers.Main) {
                _conversationInfoList.value = roomData.filterNotNull()
            }
        }
    }

    /**
     * Looks up the stored row by group id, falling back to user id, plus the group flag and login
     * user id, then returns a copy carrying the SDK's current last message, time, unread count,
     * mute and pin values.
     */
    private suspend fun getDbConversationInfoData(item: V2TIMConversation): ConversationEntity? {
        val realId = item.groupID ?: item.userID
        val loginUserId = getUserInfo(Any())?.id?.toString() ?: ""
        val conversation =
            AppDatabase.getDatabase(MyApplication.getInstance()).conversationDao.getConversation(
                realId,
                item.type == V2TIMConversation.V2TIM_GROUP,
                loginUserId
            )
        if (conversation?.isGroup == false) {
            val friend =
                AppDatabase.getDatabase(MyApplication.getInstance()).friendDao.getFriend(
                    realId,
                    loginUserId
                )
            if (friend != null && (friend.remark?.isNotEmpty() == true)) {
                // The remark is written on the fetched entity before copy runs, so the returned
                // copy keeps it.
                conversation.remark = friend.remark ?: ""
            }
        }

        // Without a stored row this returns null; without a last message the digest is empty and
        // lastTime is 0.
        return conversation?.run {
            copy(
                lastMessage = item.lastMessage?.let { MessageConvertUtil.parseMessage(it).conversationDigest() }
                    ?: "",
                lastTime = item.lastMessage?.timestamp ?: 0L,
                unreadNum = item.unreadCount,
                isMute = item.recvOpt == 2,
                isTop = item.isPinned
            )
        }
    }

    private val _sendMessageResult = MutableLiveData<Boolean>()
    val sendMessageResult: LiveData<Boolean> = _sendMessageResult

    /**
     * Messages go out in messageTime order. The count starts at the list size and each callback
     * lowers it, so the result is posted once after the last one; for example, with 3 messages the
     * count runs 3, 2, 1, 0 and posts on the third. An empty list sends nothing and posts nothing.
     */
    fun massMessage(message: List<ForwardMessageBean>, targetId: String, isGroup: Boolean) {
        val sortedById= message.sortedBy {
            it.message.messageTime
        }
        var count = sortedById.size
        sortedById.forEach {
            ImManager.getInstance().massMessage(it.message, listOf(targetId to isGroup)) {
                count--
                if (count == 0) {
                    _sendMessageResult.value = true
                    Toaster.show("发送成功")
                }
            }
        }
    }

    /**
     * This overload does not sort; each message goes to all selected targets in one call, so the
     * count tracks messages, not targets.
     */
    fun massMessage(message: List<ForwardMessageBean>) {
        var count = message.size
        message.forEach {
            // The target list is rebuilt for every message from the selection as it is at that
            // moment.
            var conversationInfo: List<Pair<String, Boolean>> =
                selectedConversationInfoList.map { conversationItem ->
                    when (conversationItem) {
                        is ConversationEntity -> conversationItem.realId to conversationItem.isGroup
                        is MyFriendResult -> conversationItem.userId to false
                        is GroupEntity -> conversationItem.groupId to true
                        else -> "" to false
                    }
                }
            ImManager.getInstance().massMessage(it.message, conversationInfo) {
                count--
                if (count == 0) {
                    _sendMessageResult.value = true
                    Toaster.show("发送成功")
                }
            }
        }
    }

    fun mergeMessage(message: List<ForwardMessageBean>) {
        var conversationInfo: List<Pair<String, Boolean>> =
            selectedConversationInfoList.map { conversationItem ->
                when (conversationItem) {
                    is ConversationEntity -> conversationItem.realId to conversationItem.isGroup
                    is MyFriendResult -> conversationItem.userId to false
                    is GroupEntity -> conversationItem.groupId to true
                    else -> "" to false
                }
            }
        // One merged send per selected target. Both the success and error callbacks lower the
        // count; the result is posted when the last target answers with success, and a failure
        // only shows a toast.
        var count = conversationInfo.size
        conversationInfo.forEach {
            ImManager.getInstance().mergeMessage(
                message,
                it.first,
                it.second,
                {
                    count--
                    if (count == 0) {
                        _sendMessageResult.value = true
                        Toaster.show("发送成功")
                    }
                },
                {e,message->
                    count--
                    Toaster.show("转发失败：$message")
                }
            )
        }
    }

    /**
     * Sends one merged message to one target; success posts the result directly with no counting,
     * and failure shows the error text and leaves sendMessageResult unchanged.
     */
    fun mergeMessage(message: List<ForwardMessageBean>, targetId: String, isGroup: Boolean) {
        ImManager.getInstance().mergeMessage(
            message,
            targetId,
            isGroup, { _ ->
                _sendMessageResult.value = true
                Toaster.show("发送成功")
            },
            { e, m ->
                Toaster.show("转发失败：$m")
            })
    }

    private val _messageList = MutableLiveData<List<ForwardMessageBean>>()
    val messageList: LiveData<List<ForwardMessageBean>> = _messageList

    fun setMessageList(messageList: List<ForwardMessageBean>) {
        _messageList.value = messageList
    }

    private val _friendList = MutableLiveData<List<MyFriendResult>>()
    val friendList: LiveData<List<MyFriendResult>> = _friendList

    /**
     * If there is no user info, the null-safe call followed by toString makes the lookup key the
     * string "null".
     */
    fun getFriendList_2() {
        viewModelScope.launch(Dispatchers.Main) {
            val myFriend =
                AppDatabase.getDatabase(MyApplication.getInstance()).friendDao.getAllFriends(
                    getUserInfo()?.id.toString()
                )

            _friendList.value = myFriend
        }
    }

    private val _groupList = MutableLiveData<List<GroupEntity>>()
    val groupList: LiveData<List<GroupEntity>> = _groupList

    fun getGroupList_2() {
        viewModelScope.launch(Dispatchers.Main) {
            val dao = AppDatabase.getDatabase(MyApplication.getInstance()).groupDao()
            // The owner key comes from SwitchAccountManager's current account rather than
            // getUserInfo; with no current account it becomes the string "null".
            val myFriendGroupList = dao.getMyGroupList(SwitchAccountManager.current?.userId.toString())

            _groupList.value = myFriendGroupList
        }
    }
}

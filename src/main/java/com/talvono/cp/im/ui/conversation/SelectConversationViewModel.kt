/*
 * Backs a screen for choosing chats, friends or groups to send a friend's card to.
 * loadAllConversationList takes the current IM conversation snapshot, keeps only entries whose
 * user or group ID parses to a number above 99, merges each with its locally stored record and
 * publishes the list. Friend and group lists come straight from the local database. The screen
 * puts chosen items of these three types into selectedConversationInfoList, which shareFriendCard
 * turns into target ID and group-flag pairs and posts to the share endpoint, reporting completion
 * through result.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.talvono.cp.extens.handleNetworkErrors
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
import rxhttp.wrapper.param.RxHttp

class SelectConversationViewModel : BaseViewModel() {
    /**
     * Holds the running load so that a repeated call cancels the earlier one before starting a new
     * one.
     */
    private var job: Job? = null

    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText
    fun setSearchText(text: String) {
        _searchText.value = text
    }

    internal val _conversationInfoList = MutableLiveData<List<ConversationEntity>>()
    val conversationInfoList: LiveData<List<ConversationEntity>> get() = _conversationInfoList
    /**
     * Mixes ConversationEntity, MyFriendResult and GroupEntity items; shareFriendCard maps each by
     * type, and any other type becomes an empty target ID.
     */
    val selectedConversationInfoList: SnapshotStateList<Any> = SnapshotStateList()

    private val _isSelectMultiple = MutableLiveData(false)
    val isSelectMultiple: LiveData<Boolean> get() = _isSelectMultiple
    fun setSelectMultiple(value: Boolean) {
        _isSelectMultiple.value = value
    }

    fun loadAllConversationList() {
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            // first() reads only the current emission and does not follow later updates; missing
            // or non-numeric IDs count as -1 and are dropped, so "100" passes while "99" does not.
            ImManager.instance.conversationList.first()
                .filter { (it.userID?.toIntOrNull() ?: -1) > 99 || (it.groupID?.toIntOrNull() ?: -1) > 99 }
                .map { getDbConversationInfoData(it) }
                .let {
                    // The LiveData value is set on the main thread, and conversations without a
                    // local record come back null and are removed here.
                    withContext(Dispatchers.Main) {
                        // 更新ui
                        _conversationInfoList.value = it.filterNotNull()
                    }
                }
        }
    }

    private suspend fun getDbConversationInfoData(conversation: V2TIMConversation): ConversationEntity? {
        // Group conversations are keyed by groupID and others by userID; the !! throws if both are
        // null.
        val groupID = conversation.groupID ?: conversation.userID!!
        val currentUser = getUserInfo()
        val currentUserId = currentUser?.id?.toString() ?: ""
        //先拿本地数据
        return AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
            .getConversation(groupID, conversation.type == V2TIMConversation.V2TIM_GROUP, currentUserId)
            ?.let {
                // For one-to-one chats a non-empty friend remark replaces the stored remark; it is
                // written onto the loaded entity, so the copy below carries it.
                if (!it.isGroup) {
                    AppDatabase.getDatabase(MyApplication.getInstance()).getFriendDao().getFriend(groupID, currentUserId)?.let { data ->
                        if (data.remark != null && data.remark!!.isNotEmpty()) {
                            it.remark = data.remark ?: ""
                        }
                    }
                }
                // Overlays live SDK state on the stored record: muted when recvOpt is 2, and
                // lastTime 0 with an empty digest when there is no last message.
                it.copy(
                    isMute = conversation.recvOpt == 2,
                    isTop = conversation.isPinned,
                    //未读数
                    unreadNum = conversation.unreadCount,
                    lastTime = conversation.lastMessage?.timestamp ?: 0,
                    // 解析存储最后一条消息内容
                    lastMessage = conversation.lastMessage?.let {
                        MessageConvertUtil.parseMessage(it).conversationDigest()
                    } ?: "",
                )
            }
    }

    private val _friendList = MutableLiveData<List<MyFriendResult>>()
    val friendList: LiveData<List<MyFriendResult>> get() = _friendList
    fun getFriendList_2() {
        viewModelScope.launch(Dispatchers.Main) {
            AppDatabase.getDatabase(MyApplication.getInstance()).getFriendDao().getAllFriends(getUserInfo()?.id.toString()).let {
                _friendList.value = it
            }
        }
    }

    private val _groupList = MutableLiveData<List<GroupEntity>>()
    val groupList: LiveData<List<GroupEntity>> get() = _groupList
    fun getGroupList_2() {
        viewModelScope.launch(Dispatchers.Main) {
            // Groups are looked up by the account from SwitchAccountManager, while friends use
            // getUserInfo.
            AppDatabase
                .getDatabase(MyApplication.getInstance())
                .groupDao()
                .getMyGroupList(SwitchAccountManager.getCurrent()?.userId.toString())
                .let { groupList ->
                    _groupList.value = groupList
                }
        }
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> = _result
    /**
     * Requests go one after another, each blocking the IO thread until it answers; failures are
     * swallowed, and result becomes true once every target has been tried, whatever the outcomes.
     */
    fun shareFriendCard(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val toList = selectedConversationInfoList.map {
                when (it) {
                    is ConversationEntity -> Pair(it.realId, it.isGroup)
                    is MyFriendResult -> Pair(it.userId, false)
                    is GroupEntity -> Pair(it.groupId, true)
                    else -> Pair("", false)
                }
            }

            toList.forEach {
                try {
                    RxHttp.postForm("/im/user/friend/share")
                        .add("friendId", userId)
                        .add("targetId", it.first)
                        .add("targetType", if (it.second) 2 else 1)
                        .toObservableResponse<String>()
                        .blockingFirst()
                } catch (_: Exception) {
                }
            }

            _result.postValue(true)
        }
    }

    /**
     * Sends to one target without blocking; result is set only on success, errors show a toast,
     * and the subscription is kept in mDispose.
     */
    fun shareFriendCard(userId: String, toTargetId: String, isGroup: Boolean) {
        RxHttp.postForm("/im/user/friend/share")
            .add("friendId", userId)
            .add("targetId", toTargetId)
            .add("targetType", if (isGroup) 2 else 1)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    _result.postValue(true)
                },
                onError = { error ->
                    Toaster.show(error.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }
}

/*
 * Backs the message list screen: raw IM conversations from ImManager are held in one list, and a
 * collector started in init turns each into a ConversationEntity merged with the row stored for
 * the current account, then publishes the result for the UI. Load, add, replace and remove all
 * write that raw list with value and reapply one order: pinned conversations first, the rest by
 * orderKey descending. Those changes then reach the UI through the same conversion. Per-item
 * actions (pin, mute, fold, delete, open chat) call ImManager and the conversation DAO directly. A
 * separate QR scan request publishes a user id through userId.
 */
package com.talvono.cp.ui.msg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.getAvatar
import com.talvono.cp.extens.getAvatarFrameId
import com.talvono.cp.extens.getName
import com.talvono.cp.extens.getRealId
import com.talvono.cp.extens.getVip
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.isPremiumNumber
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.FromUser
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import android.content.Context
import com.talvono.cp.im.ui.C2CChatActivity
import com.talvono.cp.im.ui.GroupChatActivity

class MsgFragmentViewModel : BaseViewModel() {
    private val _userId = MutableLiveData<String>()
    val userId: LiveData<String> = _userId

    /**
     * Holds the last code passed to scanQrCode; it is set before the request is sent, so it keeps
     * that value even when the request fails.
     */
    var qr: String? = null

    /**
     * On success userId receives the returned id, or an empty string when the response carries no
     * id; the failure callback is empty, so observers get nothing on error. The subscription is
     * added to mDispose.
     */
    fun scanQrCode(qr: String) {
        this.qr = qr
        val d = RxHttp.get("/user/qr/scan")
            .add("qr", qr)
            .toObservableResponse<FromUser>()
            .handleNetworkErrors(
                {
                    _userId.value = it.id ?: ""
                },
                {}
            )
            .subscribe()
        mDispose.add(d)
    }

    /**
     * What the UI observes: converted entities, filled either by the init collector or directly
     * from the database by loadLocalConversationList.
     */
    private val _conversationInfoList = MutableLiveData<List<ConversationEntity>>()
    val conversationInfoList: LiveData<List<ConversationEntity>> = _conversationInfoList

    /**
     * Raw list that add, replace and remove merge into; those methods also read it to choose
     * between merging and a full reload.
     */
    private val _originalConversationList = MutableLiveData<List<V2TIMConversation>>()
    /**
     * Current loadAllConversationList coroutine, kept so a new load can cancel the previous one.
     */
    private var job: Job? = null

    init {
        // Runs for the ViewModel's lifetime on Default because the conversion makes database
        // queries per conversation; each new raw list is converted in full and sent with
        // postValue, since setValue is not allowed off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            _originalConversationList.asFlow().collect { list ->
                _conversationInfoList.postValue(list.mapNotNull { getNewConversationInfoData(it) })
            }
        }
    }

    /**
     * The in-memory list is trimmed first so the UI updates at once; the database rows are then
     * removed in the background for the current account, using an empty id when no account is
     * active.
     */
    fun deleteConversationList(list: List<String>) {
        removeConversationList(list)
        val userId = SwitchAccountManager.getCurrent()?.userId ?: ""
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                .deleteConversationList(list, userId)
        }
    }

    fun registerUnreadCount() {
        viewModelScope.launch {
            // Collecting with an empty body only keeps the LiveData observed while the scope
            // lives; no value is used here.
            _conversationInfoList.asFlow().collect { }
        }
    }

    fun loadAllConversationList() {
        // Cancelling the previous job means an older, slower load cannot overwrite a newer result.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.Default) {
            // Takes only the first emission of the IM flow, then switches to Main because
            // _originalConversationList is set with value.
            val list = ImManager.getInstance().getConversationList().first()
            withContext(Dispatchers.Main) {
                _originalConversationList.value = list
            }
        }
    }

    fun clearList() {
        // Observers receive null, not an empty list, so they must handle a null value.
        _conversationInfoList.value = null
    }

    /**
     * 移除会话列表
     */
    fun removeConversationList(conversationInfoIdList: List<String>) {
        // With no list yet there is nothing to filter, so a full reload runs instead and the given
        // ids are not used.
        val conversationList = _originalConversationList.value
        if (conversationList.isNullOrEmpty())
            loadAllConversationList()
        else {
            // Pinned conversations keep their current relative order; unpinned ones are sorted by
            // orderKey, largest first. For example, unpinned keys 5, 9, 7 become 9, 7, 5, placed
            // after the pinned ones.
            val newList = conversationList
                .filter {
                    it.conversationID !in conversationInfoIdList
                }
                .partition {
                    it.isPinned
                }
            _originalConversationList.value = newList.first + newList.second.sortedByDescending {
                it.orderKey
            }
        }
    }

    /**
     * 新增数据
     */
    fun addConversationList(conversationInfoList: List<V2TIMConversation>) {
        val conversationList = _originalConversationList.value
        // When nothing is loaded yet, the incoming conversations are dropped and the full list is
        // reloaded from the IM side.
        if (conversationList.isNullOrEmpty())
            loadAllConversationList()
        else {
            val conversationIdMap = conversationList.associateBy {
                it.conversationID
            }
            val newList = mutableListOf<V2TIMConversation>()
            // Only ids not already present are added, placed ahead of the existing list; an
            // incoming conversation whose id is already known is ignored and the old object stays.
            conversationInfoList.forEach { v2TIMConversation ->
                if (!conversationIdMap.containsKey(v2TIMConversation.conversationID)) {
                    newList.add(v2TIMConversation)
                }
            }
            newList.addAll(conversationList)
            val newList1 = newList
                .partition {
                    it.isPinned
                }
            _originalConversationList.value = newList1.first + newList1.second.sortedByDescending {
                it.orderKey
            }
        }
    }

    /**
     * 替换数据
     */
    fun replaceConversationList(conversationInfoList: List<V2TIMConversation>) {
        val conversationList = _originalConversationList.value
        if (conversationList.isNullOrEmpty())
            loadAllConversationList()
        else {
            val conversationIdMap = conversationList.associateBy {
                it.conversationID
            }
            val newList = mutableListOf<V2TIMConversation>()
            conversationInfoList.forEach { v2TIMConversation ->
                if (!conversationIdMap.containsKey(v2TIMConversation.conversationID)) {
                    newList.add(v2TIMConversation)
                }
            }
            // Each existing conversation is swapped for the incoming one with the same id, or else
            // kept. Unknown incoming ids were already put in front. The inner search is linear, so
            // the work grows with the product of both list sizes.
            conversationList.forEach { v2TIMConversation1 ->
                var hasFound = false
                for (v2TIMConversation in conversationInfoList) {
                    if (v2TIMConversation.conversationID == v2TIMConversation1.conversationID) {
                        newList.add(v2TIMConversation)
                        hasFound = true
                        break
                    }
                }
                if (!hasFound) {
                    newList.add(v2TIMConversation1)
                }
            }
            val newList1 = newList
                .partition {
                    it.isPinned
                }
            _originalConversationList.value = newList1.first + newList1.second.sortedByDescending {
                it.orderKey
            }
        }
    }

    fun loadLocalConversationList() {
        val userId = SwitchAccountManager.getCurrent()?.userId ?: ""
        viewModelScope.launch(Dispatchers.Default) {
            this@MsgFragmentViewModel._conversationInfoList.postValue(
                AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                    .getAllConversationList(userId)
            )
        }
    }

    /**
     * Time of the last full rebuild in milliseconds, shared by all conversations; it starts at 0,
     * so the first conversion always rebuilds.
     */
    private var lastNewDataTime = 0L

    private suspend fun getNewConversationInfoData(conversation: V2TIMConversation): ConversationEntity? {
        // Group conversations are looked up by groupID, one-to-one conversations by userID.
        val groupId = conversation.groupID ?: conversation.userID
        val userId = SwitchAccountManager.getCurrent()?.userId ?: ""
        val conversationInfo = AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
            .getConversation(
                groupId,
                conversation.type == V2TIMConversation.V2TIM_GROUP,
                userId
            )
        // 5分钟更新一次头像昵称
        if (conversationInfo != null && System.currentTimeMillis() - lastNewDataTime <= 5 * 60 * 1000) {
            // Within the window only message, time, unread count, mute, pin and sort fields are
            // refreshed; the stored name and avatar are reused. Because the timestamp is shared,
            // one rebuild at time T lets every conversation with a stored row take this path until
            // T plus 300000 ms.
            return conversationInfo.copy(
                lastMessage = conversation.lastMessage?.let { MessageConvertUtil.parseMessage(it) }?.lastMessageShowContent
                    ?: "",
                lastTime = conversation.lastMessage?.timestamp ?: 0,
                unreadNum = conversation.unreadCount,
                isMute = conversation.recvOpt == 2,
                isTop = conversation.isPinned,
                sortTime = conversation.orderKey
            )
        } else {
            // Reached when there is no stored row or the 300000 ms window has passed; the rebuilt
            // entity is written back so later calls find it.
            lastNewDataTime = System.currentTimeMillis()
            return newConversationInfo(conversation, userId, conversationInfo).also {
                AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                    .insertConversation(it)
            }
        }
    }

    /**
     * With a stored row, the copy keeps the stored vip, avatar frame id and premium flag whenever
     * the conversation's extension returns null for them. Without one, a new entity is built with
     * an empty remark, vip 0 when unknown, topTime 0, and isPremiumNumber true only when the
     * extension returns true.
     */
    private suspend fun newConversationInfo(
        conversation: V2TIMConversation,
        currentUserId: String,
        dbData: ConversationEntity? = null
    ): ConversationEntity {
        return dbData?.copy(
            image = conversation.getAvatar(),
            name = conversation.getName(),
            vip = conversation.getVip() ?: dbData.vip,
            userAvatarFrameId = conversation.getAvatarFrameId() ?: dbData.userAvatarFrameId,
            lastMessage = conversation.lastMessage?.let { MessageConvertUtil.parseMessage(it) }?.lastMessageShowContent
                ?: "",
            lastTime = conversation.lastMessage?.timestamp ?: 0,
            unreadNum = conversation.unreadCount,
            isMute = conversation.recvOpt == 2,
            isTop = conversation.isPinned,
            isPremiumNumber = conversation.isPremiumNumber() ?: dbData.isPremiumNumber,
            sortTime = conversation.orderKey,
        ) ?: ConversationEntity(
            currentUserId = currentUserId,
            image = conversation.getAvatar(),
            name = conversation.getName(),
            remark = "",
            isGroup = conversation.type == V2TIMConversation.V2TIM_GROUP,
            realId = conversation.getRealId(),
            oldId = conversation.userID ?: conversation.groupID,
            vip = conversation.getVip() ?: 0,
            userAvatarFrameId = conversation.getAvatarFrameId(),
            lastMessage = conversation.lastMessage?.let { MessageConvertUtil.parseMessage(it) }?.lastMessageShowContent
                ?: "",
            lastTime = conversation.lastMessage?.timestamp ?: 0,
            unreadNum = conversation.unreadCount,
            isMute = conversation.recvOpt == 2,
            isTop = conversation.isPinned,
            isPremiumNumber = conversation.isPremiumNumber() == true,
            topTime = 0,
            sortTime = conversation.orderKey,
        )
    }

    /**
     * 会话置顶
     */
    fun setReceiveMessageOpt(conversation: ConversationEntity) {
        // The passed entity is flipped in place before anything else, so both the database write
        // and the pin call use the new value.
        conversation.isTop = !conversation.isTop
        val userId = SwitchAccountManager.getCurrent()?.userId ?: ""
        val oldConversationInfo = AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
            .getConversation(conversation.realId, conversation.isGroup, userId)
        // The database is updated only when a row already exists for this conversation and
        // account; the pin request goes to the IM side either way.
        if (oldConversationInfo != null) {
            viewModelScope.launch(Dispatchers.IO) {
                AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                    .insertConversation(conversation)
            }
        }
        // 群聊或单聊会话置顶
        if (conversation.isGroup) {
            ImManager.getInstance().pinGroupConversation(conversation.realId, conversation.isTop)
        } else {
            ImManager.getInstance().pinC2CConversation(conversation.realId, conversation.isTop)
        }
    }

    /**
     * 折叠会话
     */
    fun foldConversation(conversation: ConversationEntity) {
        // Tags the conversation through ImManager with a fixed tag value and an empty callback, so
        // the result is not observed here.
        ImManager.getInstance().setConversationTag(
            conversation.isGroup,
            conversation.realId,
            "qwe123",
            {}
        )
    }

    /**
     * 设置或取消免打扰
     */
    fun setNoDisturbing(conversation: ConversationEntity) {
        // Sends the opposite of the entity's current isMute; the entity itself is not changed
        // here.
        if (conversation.isGroup) {
            ImManager.getInstance().setGroupReceiveMessageOpt(
                conversation.realId,
                !conversation.isMute
            )
        } else {
            ImManager.getInstance().setC2CReceiveMessageOpt(
                conversation.realId,
                !conversation.isMute
            )
        }
    }

    /**
     * 删除会话
     */
    fun deleteConversation(conversation: ConversationEntity) {
        // The database delete is launched without waiting, so the IM delete below starts before
        // the row is gone.
        viewModelScope.launch {
            AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                .deleteConversation(conversation)
        }
        if (conversation.isGroup) {
            ImManager.getInstance()
                .deleteGroupConversation(conversation.realId, IgnoreBooleanFirst)
        } else {
            ImManager.getInstance()
                .deleteC2CConversation(conversation.realId, IgnoreBooleanSecond)
        }
    }

    /**
     * 仅删除会话和聊天记录
     */
    fun deleteConversationAndClearMessage(conversation: ConversationEntity) {
        viewModelScope.launch {
            AppDatabase.getDatabase(MyApplication.getInstance()).getConversationDao()
                .deleteConversation(conversation)
        }
        // Besides deleting the conversation, this also clears its message history; every callback
        // is empty, so failures are not reported.
        if (conversation.isGroup) {
            ImManager.getInstance()
                .deleteGroupConversation(
                    conversation.realId,
                    {}
                )
            ImManager.getInstance()
                .clearGroupHistoryMessage(conversation.realId, {})
        } else {
            ImManager.getInstance()
                .deleteC2CConversation(
                    conversation.realId,
                    {}
                )
            ImManager.getInstance()
                .clearC2CHistoryMessage(conversation.realId, {})
        }
    }

    /**
     * Opens the conversation's chat screen.
     */
    fun openChat(context: Context, item: ConversationEntity) {
        // A non-empty remark takes precedence over the name as the chat title.
        val name = item.remark.ifEmpty { item.name }
        if (item.isGroup) {
            GroupChatActivity.launch(context, item.realId, name, item.image)
        } else {
            C2CChatActivity.launch(context, item.realId, name, item.image)
        }
    }

    /**
     * The long-press menu's codes: 0 toggles pin, 4 toggles mute, 2 folds, 1 deletes.
     */
    fun onLongClickMenuAction(option: Int, conversation: ConversationEntity) {
        // Any other code does nothing.
        when (option) {
            0 -> setReceiveMessageOpt(conversation)
            4 -> setNoDisturbing(conversation)
            2 -> foldConversation(conversation)
            1 -> deleteConversation(conversation)
        }
    }

    /**
     * Delegates to ImManager's login state.
     */
    fun isLogin(): Boolean {
        return ImManager.getInstance().isLogin()
    }
}

/*
 * Runs a group chat screen: it keeps the Compose message list plus group profile, red packet,
 * notice and call state as LiveData, fed by the IM SDK and REST endpoints. Messages come in from
 * loadOldMessage (history pages through getImMessageList and its callback), from onMessageReceive
 * and from the send methods. messageAsGroupMessage turns each one into a GroupMessageBean, filling
 * in sender details from the local member and friend tables or from a blocking request. The bean
 * is then appended or replaced while holding the shared mutex. Group ids that start with "ct" skip
 * the group endpoints, and other senders' messages show the conversation's own name and image.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.entity.GroupMemberEntity
import com.talvono.cp.dao.entity.ReadMessageEntity
import com.talvono.cp.event.OpenRedPacketSuccessEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.im.custom.GroupAssistantData
import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult
import com.talvono.cp.im.custom.imgroupredpacket.GroupRedPacketEndMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupRob5MessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupRobMessageContent
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.result.GroupCallStateBean
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.ImGroupNoticeResult
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.LocalAudioPlayer
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

/**
 * Subscriptions go into mDispose and coroutines run in viewModelScope, so their lifetime is tied
 * to this view model.
 */
class ChatGroupViewModel : BaseChatViewModel() {
    /**
     * loadOldMessage sets this flag and returns early while it is true. Nothing in this class
     * clears it, so every later loadOldMessage call does nothing until other code resets it.
     */
    internal var isLoading = false
    //群ID
    var groupId: String = ""
    //用户在群的专属群号
    private val _selfGroupNumberInfo = MutableLiveData<GroupNumberResult>()
    val selfGroupNumberInfo: LiveData<GroupNumberResult> = _selfGroupNumberInfo
    /**
     * These message types do not set scrollEnd in onMessageReceive, even when the current user
     * sent them.
     */
    private val filterMessageList = listOf(
        GroupRobMessageContent::class.java,
        GroupRob5MessageContent::class.java,
        GroupRedPacketEndMessageContent::class.java
    )
    private val _img = MutableLiveData<String>()
    private val _groupName = MutableLiveData<String>()
    /**
     * Compose snapshot list that backs the chat. Appends and replacements in this class are made
     * while holding mutex, so index lookups stay valid until the write happens.
     */
    val messageList = mutableStateListOf<GroupMessageBean>()
    private val _groupInfo = MutableLiveData<MyGroupResult>()
    private val _manageList = MutableLiveData<List<GroupNumberResult>>()
    /**
     * Holds the checked red packet paired with the integer code the check endpoint returned. It is
     * null after clearCheckRedPacketStatus.
     */
    private val _checkRedPacketStatus = MutableLiveData<Pair<CustomImGrpSendResult, Int>?>()
    private val _detailResult = MutableLiveData<PrivateRedPacketDetailResult>()
    private val _privateRobSuccess = MutableLiveData<String>()
    private val _receiveRedPacketStatus = MutableLiveData<CustomImGrpSendResult?>()
    private val _showGroupDissolvedDialog = MutableLiveData(false)
    private val _showNoInGroupDialog = MutableLiveData(false)
    private val _showGroupDisableDialog = MutableLiveData(false)
    private val _atUserList = mutableListOf<Triple<Int, String, String>>()
    private val _userInfo = MutableLiveData<UserInfoResult?>()
    private val _groupNotice = MutableLiveData<ImGroupNoticeResult>()
    private val _groupCallState = MutableLiveData<GroupCallStateBean>()
    private val _joinCallState = MutableLiveData<GroupCallStateBean?>()
    private val _groupHelperList = MutableLiveData<List<GroupAssistantData>>()

    /**
     * The SDK options in loadOldMessage use targetId, so history is always requested for groupId.
     */
    override fun getTargetId() = groupId
    val img: LiveData<String>
        get() = _img
    val groupName: LiveData<String>
        get() = _groupName
    val groupInfo: LiveData<MyGroupResult>
        get() = _groupInfo
    val manageList: LiveData<List<GroupNumberResult>>
        get() = _manageList
    val checkRedPacketStatus: LiveData<Pair<CustomImGrpSendResult, Int>?>
        get() = _checkRedPacketStatus
    val detailResult: LiveData<PrivateRedPacketDetailResult>
        get() = _detailResult
    val privateRobSuccess: LiveData<String>
        get() = _privateRobSuccess
    val receiveRedPacketStatus: LiveData<CustomImGrpSendResult?>
        get() = _receiveRedPacketStatus
    val showGroupDissolvedDialog: LiveData<Boolean>
        get() = _showGroupDissolvedDialog
    val showNoInGroupDialog: LiveData<Boolean>
        get() = _showNoInGroupDialog
    val showGroupDisableDialog: LiveData<Boolean>
        get() = _showGroupDisableDialog
    val atUserList: List<Triple<Int, String, String>>
        get() = _atUserList

    //其他人信息
    val userInfo: LiveData<UserInfoResult?>
        get() = _userInfo
    //群公告
    val groupNotice: LiveData<ImGroupNoticeResult>
        get() = _groupNotice
    val groupCallState: LiveData<GroupCallStateBean>
        get() = _groupCallState
    val joinCallState: LiveData<GroupCallStateBean?>
        get() = _joinCallState
    val groupHelperList: LiveData<List<GroupAssistantData>>
        get() = _groupHelperList


    fun getGroupNumberInfo() {
        // Ids starting with "ct" have no group member record, so the request is skipped. On
        // success the current user's record is published to selfGroupNumberInfo.
        if (groupId.startsWith("ct")) return
        RxHttp.get("/im/group/user/get")
            .add("groupId", groupId)
            .add("userId", getUserInfo()?.id)
            .toObservableResponse<GroupNumberResult>()
            .handleNetworkErrors(_selfGroupNumberInfo::setValue, GroupNumberInfoErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    /**
     * Every incoming message reaches the base class first. Discarded ones stop here.
     */
    override fun onMessageReceive(bean: BaseMessageBean) {
        super.onMessageReceive(bean)
        if (bean.isDiscarded) return

        // A message is appended only when it belongs to this conversation and isLast() holds.
        // Otherwise it is not added here.
        if (bean.conversationId == conversationId && isLast()) {
            viewModelScope.launch(Dispatchers.Default) {
                val groupBean = messageAsGroupMessage(bean)

                // Own messages set scrollEnd unless they are a rob or red-packet-end notice. A red
                // packet the user grabs therefore does not jump the list to the bottom.
                if (groupBean.message.senderId == currentUserId && !filterMessageList.contains(groupBean.message::class.java)) {
                    // 自己发的消息默认滚动到列表末尾
                    scrollEnd = true
                }

                // Both flags are polled every 100 ms and the append waits until each clears. If a
                // flag never clears, the coroutine waits until viewModelScope is cancelled.
                while (isScrollToEnd) {
                    delay(100)
                }
                while (isScrollInProgress) {
                    delay(100)
                }

                mutex.withLock {
                    messageList.add(groupBean)
                }
            }
        }
    }

    fun setImg(img: String) {
        _img.value = img
    }

    fun setGroupName(groupName: String) {
        _groupName.value = groupName
    }

    //加载历史消息
    fun loadOldMessage(conversationId: String, isPull: Boolean) {
        // When isPull is true, the 20 messages older than the first item are requested. When it is
        // false, the 20 newer than the last item are requested. A second call while a page is in
        // flight is ignored.
        if (isLoading) return
        isLoading = true
        this.isPull = isPull
        // Jumping to a searched message or a timestamp turns off the local-cache first pass below.
        if (searchMessage != null || timestamp > 0) {
            // 跳转找到的查询
            isFirstPullMessage = false
        }
        val option: V2TIMMessageListGetOption = V2TIMMessageListGetOption()
        option.setCount(20)
        option.setGroupID(targetId)
        // With a search target and an empty list, the page is anchored on the searched message.
        // Otherwise it is anchored on the first or last bean already shown, depending on
        // direction.
        option.setLastMsg(
            if (searchMessage != null && messageList.isEmpty()) {
                searchMessage
            } else {
                if (isPull) {
                    messageList.firstOrNull()?.message?.v2TIMMessage
                } else {
                    messageList.lastOrNull()?.message?.v2TIMMessage
                }
            }
        )
        option.setGetType(if (isPull) V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG else V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG)

        // timestamp is in milliseconds and the SDK gets whole seconds, so 90 500 ms becomes 90.
        // This applies only while the list is empty.
        if (timestamp > 0 && messageList.isEmpty()) {
            // 指定开始查询的时间节点
            option.setGetTimeBegin(timestamp / 1000)
        }

        // On the first pull, cached local history is requested with isLocal true and isClear
        // false. The cloud request below then goes out with isClear set to isFirstPullMessage.
        // Both results come back through separate callbacks.
        if (isFirstPullMessage) {
            // 第一次拉取, 先走本地缓存
            val localOption: V2TIMMessageListGetOption = V2TIMMessageListGetOption()
            localOption.setCount(20)
            localOption.setGroupID(targetId)
            localOption.setGetType(V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG)
            getImMessageList(localOption, false, true)
        }

        getImMessageList(option, isFirstPullMessage,false)
    }

    private fun getImMessageList(
        options: V2TIMMessageListGetOption,
        isClear: Boolean,
        isLocal: Boolean
    ) {
        // Each request gets its own MessageListCallback, which carries isLocal, isClear and this
        // view model.
        V2TIMManager.getMessageManager().getHistoryMessageList(options, MessageListCallback(isLocal, this, isClear))
    }

    /**
     * Conversion can read the database and block on the network in getNewNumber, so the batch is
     * handed to addMessagesToListBody on the IO dispatcher.
     */
    internal fun addMessagesToList(
        messages: List<BaseMessageBean>,
        isLocal: Boolean,
        isClear: Boolean
    ) {
        // 耗时操作
        viewModelScope.launch(Dispatchers.IO) {
            addMessagesToListBody(messages, this@ChatGroupViewModel, isLocal, isClear)
        }
    }

    //用户在群的名称
    internal suspend fun messageAsGroupMessage(bean: BaseMessageBean): GroupMessageBean {
        // The bean sits in a Ref holder because the read-detail callback receives the holder and
        // not the bean. When that callback reads it, it sees whichever copy element holds at that
        // moment, including the copies made further down.
        val groupMessageBean = Ref.ObjectRef<GroupMessageBean>().apply { element = GroupMessageBean(message = bean, readUserList = null) }
        // For the user's own messages that have an id, the read list saved in the read-message
        // table is used first. A fresh read detail is then requested from the SDK asynchronously.
        if (bean.senderId == currentUserId && bean.msgId != null) {
            val readMessageEntity =
                AppDatabase.getDatabase(MyApplication.instance).getReadMessageDao()
                    .getReadMessage(bean.msgId ?: "")
            groupMessageBean.element.readUserList = readMessageEntity?.readUserList
            ImManager.instance.getGroupMessageReadDetail(
                bean.v2TIMMessage,
                ChatGroupViewModelMessageAsGroupMessage2(groupMessageBean, this, bean)
            )
        }
        // In "ct" groups, other senders are shown with the conversation's name and image, and no
        // lookup is done.
        if (groupId.startsWith("ct") && bean.senderId != currentUserId) {
            groupMessageBean.element = groupMessageBean.element.copy(
                userName = groupName.value ?: "",
                userHead = img.value ?: ""
            )
            return groupMessageBean.element
        }
        // Sender ids shorter than five characters return the bare bean with no profile. For
        // example, "1001" has four characters and gets no name or head.
        if (bean.senderId.length < 5) {
            return groupMessageBean.element
        }
        // Own messages start from the current user's name, id and head. In ordinary groups, the
        // cached or fetched member record then overrides them.
        if (bean.senderId == currentUserId) {
            //自己的消息
            val user = currentUserName
            val userId = currentUserId
            val userHead = currentUserHead
            groupMessageBean.element = groupMessageBean.element.copy(userName = user, userId = userId, userHead = userHead)
            if (groupId.startsWith("ct")) {
                //聊天群组不用继续查询群昵称等信息
                return groupMessageBean.element
            } else {
                val cacheNumber =
                    AppDatabase.getDatabase(MyApplication.instance)
                        .groupMember().getGroupMember(bean.senderId, groupId)
                // A cached member row fills name, id, head, rank, vip, premium flag, frame and
                // group remark, and no request is made.
                if (cacheNumber != null) {
                    groupMessageBean.element = groupMessageBean.element.copy(
                        userName = cacheNumber.username,
                        userId = cacheNumber.userId,
                        userHead = cacheNumber.head,
                        rank = cacheNumber.rank, vip = cacheNumber.vip,
                        isPremiumNumber = cacheNumber.isPremiumNumber,
                        convHeadFrameId = cacheNumber.userAvatarFrameId,
                        remark = cacheNumber.groupRemark
                    )
                } else {
                    // getNewNumber blocks for the network result. Any exception is swallowed, so
                    // the bean keeps the current user's fields. A null rank becomes 3.
                    try {
                        val newNumber: GroupNumberResult = getNewNumber(bean)
                        groupMessageBean.element = groupMessageBean.element.copy(
                            userName = newNumber.username ?: "",
                            userId = newNumber.userId?.toString() ?: "",
                            userHead = newNumber.head ?: "",
                            remark = newNumber.nickname,
                            rank = newNumber.rank ?: 3,
                            isPremiumNumber = newNumber.noBeautiful,
                            convHeadFrameId = newNumber.convHeadFrameId
                        )
                        // The fetched record is saved, so the next message from this sender in
                        // this group is served from the cache.
                        AppDatabase.getDatabase(MyApplication.instance).groupMember()
                            .insertGroupMember(
                                GroupMemberEntity(
                                    0,
                                    newNumber.userId.toString(),
                                    newNumber.head ?: "",
                                    newNumber.username ?: "",
                                    groupId,
                                    newNumber.nickname,
                                    newNumber.rank ?: 3,
                                    newNumber.vip,
                                    newNumber.convHeadFrameId,
                                    newNumber.noBeautiful
                                )
                            )
                    } catch (e:Exception){
                    }
                }
            }
        } else {
            //接收到他人消息(无需填充接收消息的已读状态)
            if (groupId.startsWith("ct")) {
                //聊天群组不用继续查询群昵称等信息
                groupMessageBean.element = groupMessageBean.element.copy(
                    userName = groupName.value ?: "",
                    userHead = img.value ?: ""
                )
                return groupMessageBean.element
            } else {
                // Other senders in ordinary groups are looked up the same way: the member table
                // first, then the endpoint. The fetched vip is copied here as well.
                val cacheNumber =
                    AppDatabase.getDatabase(MyApplication.instance)
                        .groupMember().getGroupMember(bean.senderId, groupId)
                if (cacheNumber != null) {
                    groupMessageBean.element = groupMessageBean.element.copy(
                        userName = cacheNumber.username,
                        userId = cacheNumber.userId,
                        userHead = cacheNumber.head,
                        rank = cacheNumber.rank, vip = cacheNumber.vip,
                        isPremiumNumber = cacheNumber.isPremiumNumber,
                        convHeadFrameId = cacheNumber.userAvatarFrameId,
                        remark = cacheNumber.groupRemark
                    )
                } else {
                    // Failures are swallowed and leave the bean without profile fields. The friend
                    // row merged below may still fill them.
                    try {
                        val newNumber: GroupNumberResult = getNewNumber(bean)
                        groupMessageBean.element = groupMessageBean.element.copy(
                            userName = newNumber.username ?: "",
                            userId = newNumber.userId?.toString() ?: "",
                            userHead = newNumber.head ?: "",
                            remark = newNumber.nickname,
                            rank = newNumber.rank ?: 3,
                            vip = newNumber.vip,
                            isPremiumNumber = newNumber.noBeautiful,
                            convHeadFrameId = newNumber.convHeadFrameId
                        )
                        AppDatabase.getDatabase(MyApplication.instance).groupMember()
                            .insertGroupMember(
                                GroupMemberEntity(
                                    0,
                                    newNumber.userId.toString(),
                                    newNumber.head ?: "",
                                    newNumber.username ?: "",
                                    groupId,
                                    newNumber.nickname,
                                    newNumber.rank ?: 3,
                                    newNumber.vip,
                                    newNumber.convHeadFrameId,
                                    newNumber.noBeautiful
                                )
                            )
                    } catch (e:Exception){
                    }
                }
            }

            // The friend row is merged on top. Group data wins for name and head when they are
            // non-empty, for vip when it is non-zero, for the frame when it is non-null, and for
            // the premium flag when it is true. Remark and userId always come from the friend row.
            // For example, group vip 0 with friend vip 2 gives 2, while group vip 1 stays 1.
            val cacheMember =
                AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
                    .getFriend(bean.senderId, currentUserId)
            if (cacheMember != null) {
                groupMessageBean.element = groupMessageBean.element.copy(
                    userName = groupMessageBean.element.userName.ifEmpty { cacheMember.username },
                    remark = cacheMember.remark,
                    userId = cacheMember.userId,
                    userHead = groupMessageBean.element.userHead.ifEmpty { cacheMember.head ?: "" },
                    vip = if (groupMessageBean.element.vip == 0) cacheMember.vip ?: 0 else groupMessageBean.element.vip,
                    convHeadFrameId = groupMessageBean.element.convHeadFrameId ?: cacheMember.convHeadFrameId,
                    isPremiumNumber = if (groupMessageBean.element.isPremiumNumber) groupMessageBean.element.isPremiumNumber else cacheMember.noBeautiful
                )
            }
        }
        return groupMessageBean.element
    }

    /**
     * blockingFirst blocks the calling thread and throws on failure, so callers run it off the
     * main thread inside try/catch. The cache validity is set to 10 × 60 × 1000 = 600 000 ms.
     */
    private fun getNewNumber(bean: BaseMessageBean): GroupNumberResult {
        //没找到用户信息,从接口拉取
        val newNumber: GroupNumberResult = RxHttp.get("/im/group/user/get")
            .setCacheValidTime(10 * 60 * 1000L)
            .add("groupId", groupId)
            .add("userId", bean.senderId)
            .toObservableResponse<GroupNumberResult>().blockingFirst()
        return newNumber
    }

    /**
     * Replaces the groupMember table with every member on IO, so later calls to messageAsGroupMessage
     * find senders in the cache.
     */
    fun getMemberList() {
        // "ct" groups skip the request. Errors go to the empty error lambda and are ignored.
        if (groupId.startsWith("ct")) return
        RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .subscribe({
                // toString on a null head or username stores the text "null", and a null rank
                // becomes 3.
                val accountList: List<GroupMemberEntity> = it.records.map { group2Member ->
                    GroupMemberEntity(
                        userId = group2Member.userId.toString(), 
                        head = group2Member.head.toString(),
                        username = group2Member.username.toString(),
                        groupId = groupId,
                        groupRemark = group2Member.nickname,
                        rank = group2Member.rank ?: 3,
                        vip = group2Member.vip,
                        userAvatarFrameId = group2Member.convHeadFrameId,
                        isPremiumNumber = group2Member.noBeautiful
                    )
                }
                //插入到数据库
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        saveGroupMembers(accountList)
                    }
                }
            }, { }).also { mDispose.add(it) }
    }

    fun sendMessageText(value: TextFieldValue) {
        // Empty text sends nothing and leaves mentions and the quote untouched.
        if (value.text.isEmpty()) return
        val bean: BaseMessageBean
        // When mentions are pending, the at-message call is used and gets the mention entries.
        // Both the success and failure callbacks go to replaceElement2.
        if (_atUserList.isEmpty()) {
            bean = ImManager.instance.sendTextMessage(
                true,
                groupId,
                value.text,
                referredMessage,
                ::replaceElement2,
                { message, _ -> replaceElement2(message) }
            )
        } else {
            bean = ImManager.instance.sendAtTextMessage(
                _atUserList,
                groupId,
                value.text,
                referredMessage,
                ::replaceElement2,
                { message, _ -> replaceElement2(message) }
            )
        }
        // The bean is appended before the send result arrives, so replaceElement2 can later find
        // it by msgId.
        addMessageToList(bean)
        _atUserList.clear()
        setReferredMessage(null)
        // super.setText is used so that clearing the field does not go through the
        // mention-deletion logic in this class's setText.
        super.setText(TextFieldValue())
    }

    /**
     * On failure the bean's state is set to 3 before it is redrawn. On success, replaceElement2
     * runs with the SDK's updated bean.
     */
    fun sendMessageImage(path: String) {
        val bean = ImManager.instance.sendImageMessage(
            true,
            groupId,
            path,
            ::replaceElement2,
            { message, _ ->
                // 标记为发送失败
                message.state = 3
                replaceElement2(message)
            }
        )
        // Appended only when isLast() holds, and scrollEnd is set so the list moves to the new
        // item.
        if (isLast()) {
            viewModelScope.launch(Dispatchers.IO) {
                val groupBean = messageAsGroupMessage(bean) ?: return@launch
                mutex.withLock {
                    scrollEnd = true
                    messageList.add(groupBean)
                }
            }
        }

        setReferredMessage(null)
    }

    /**
     * Same flow as sendMessageImage: failure sets state 3, and the append happens only when
     * isLast() holds.
     */
    fun sendMessageVideo(path: String) {
        val bean = ImManager.instance.sendVideoMessage(
            true,
            groupId,
            path,
            ::replaceElement2,
            { message, _ ->
                // 标记为发送失败
                message.state = 3
                replaceElement2(message)
            }
        )
        if (isLast()) {
            viewModelScope.launch(Dispatchers.IO) {
                val groupBean = messageAsGroupMessage(bean) ?: return@launch
                mutex.withLock {
                    scrollEnd = true
                    messageList.add(groupBean)
                }
            }
        }

        setReferredMessage(null)
    }

    /**
     * timestamp is passed straight to sendVoiceMessage. Otherwise the flow matches the image and
     * video senders.
     */
    fun sendMessageVoice(path: String, timestamp: Long) {
        val bean = ImManager.instance.sendVoiceMessage(
            true,
            groupId,
            path,
            timestamp,
            ::replaceElement2,
            { message, _ ->
                // 标记为发送失败
                message.state = 3
                replaceElement2(message)
            }
        )
        if (isLast()) {
            viewModelScope.launch(Dispatchers.IO) {
                val groupBean = messageAsGroupMessage(bean) ?: return@launch
                mutex.withLock {
                    scrollEnd = true
                    messageList.add(groupBean)
                }
            }
        }

        setReferredMessage(null)
    }

    //获取群信息
    fun getGroupInfo() {
        // On success the group record, name and image are all published. The no-in-group dialog is
        // raised only when inGroup is exactly false, not when it is null. updateGroupInfo then
        // runs in a coroutine.
        if (groupId.startsWith("ct")) return
        RxHttp.get("/im/group/get")
            .add("id", groupId)
            .add("inGroup", true)
            .toObservableResponse<MyGroupResult>()
            .handleNetworkErrors({
                _groupInfo.value = it
                _groupName.value = it.name ?: ""
                _img.value = it.img ?: ""
                if (it.inGroup == false) {
                    //已不在群中
                    _showNoInGroupDialog.value = true
                }
                viewModelScope.launch {
                    updateGroupInfo(it, this@ChatGroupViewModel)
                }
            }, GroupInfoErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    fun getGroupNumber(groupId: String) {
        // This check uses the groupId parameter and skips any id that contains "ct" anywhere, not
        // only at the start. The whole member list is requested with current = -1 and published to
        // manageList.
        if (groupId.contains("ct")) return
        RxHttp.get("/im/group/user/list")
            .add("groupId", groupId)
            .add("current", -1)
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .handleNetworkErrors({
                _manageList.value = it.records
            }, GroupNumberErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    fun clearCheckRedPacketStatus() {
        // Sets the value to null, which observers receive as an ordinary update.
        _checkRedPacketStatus.value = null
    }

    fun checkRedPacket(redPacket: CustomImGrpSendResult) {
        // Connect, read and write timeouts are each 5000 ms. The integer code from the server is
        // published together with the packet that was checked.
        RxHttp.get("/im/group/redPacket/check")
            .connectTimeout(5000)
            .readTimeout(5000)
            .writeTimeout(5000)
            .add("redPacketId", redPacket.id)
            .toObservableResponse<Int>()
            .handleNetworkErrors({ code ->
                _checkRedPacketStatus.value = Pair(redPacket, code)
            }, CheckRedPacketErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    fun privateDetail(redPacketId: String) {
        // 私聊红包(抢前)
        RxHttp.get("/im/user/flower/info")
            .add("flowerId", redPacketId)
            .add("checkAchieveWalletInQuota", true)
            .toObservableResponse<PrivateRedPacketDetailResult>()
            .handleNetworkErrors({
                _detailResult.value = it
            }, ChatGroupViewModelPrivateDetailFailure.INSTANCE)
            .subscribe().also { mDispose.add(it) }
    }

    fun clearPrivateRobSuccess() {
        _privateRobSuccess.value = null
    }

    fun privateRob(redPacketId: String) {
        // 私聊红包(抢)
        RxHttp.postForm("/im/user/flower/rob")
            .add("flowerId", redPacketId)
            .toObservableResponse<PrivateRedPacketDetailResult>()
            .handleNetworkErrors({
                LocalAudioPlayer.playFromRaw(MyApplication.instance, R.raw.wxhb)
                insertRedPacket(redPacketId, 1)
                _privateRobSuccess.value = redPacketId
                EventBus.getDefault().post(OpenRedPacketSuccessEvent(true))
            }, ChatGroupViewModelPrivateRobFailure.INSTANCE)
            .subscribe().also { mDispose.add(it) }
    }

    fun clearReceiveRedPacketStatus() {
        _receiveRedPacketStatus.value = null
    }

    fun receiveRedPacket(redPacket: CustomImGrpSendResult) {
        // 群聊红包(抢)
        RxHttp.postForm("/im/group/redPacket/rob")
            .add("redPacketId", redPacket.id)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _receiveRedPacketStatus.value = redPacket
                insertRedPacket(redPacket.id ?: "", 1)
                LocalAudioPlayer.playFromRaw(MyApplication.instance, R.raw.wxhb)
                EventBus.getDefault().post(OpenRedPacketSuccessEvent(true))
            }, ChatGroupViewModelReceiveRedPacketFailure.INSTANCE)
            .subscribe().also { mDispose.add(it) }
    }

    //把红包信息缓存到数据库
    override fun insertRedPacket(id: String, status: Int) {
        // An empty id is ignored. The status is written on IO through updateRedPacketStatus.
        if (id.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            updateRedPacketStatus(this@ChatGroupViewModel, id, status)
        }
    }

    fun setShowGroupDissolvedDialog(value: Boolean) {
        _showGroupDissolvedDialog.value = value
    }

    fun setShowNoInGroupDialog(value: Boolean) {
        _showNoInGroupDialog.value = value
    }

    fun setShowGroupDisableDialog(value: Boolean) {
        _showGroupDisableDialog.value = value
    }

    fun addAt(userId: String, userName: String, index: Int = 0) {
        val value = text.value
        val start = value?.selection?.start ?: 0

        // The entry is added even when text.value is null. In that case the text stays unchanged.
        _atUserList.add(Triple(start, userId, userName))

        val text1 = value?.text?.substring(0, start)
        val text2 = value?.text?.substring(start)
        val name = if (index == 0) userName else "@$userName"
        val text: String = "${text1 ?: "null"}${name}${text2 ?: "null"}"
        val newTextFieldValue = value?.copy(
            text = text,
            selection = TextRange(value.selection.start + if (index == 0) userName.length else userName.length + 1)
        )
        if (newTextFieldValue != null) {
            // This goes through the overriding setText, where a longer text skips the deletion
            // check.
            setText(newTextFieldValue)
        }
    }

    override fun setText(value: TextFieldValue) {
        // Assumes text.value has already been set. A null value throws here.
        val oldText = text.value!!

        // When a deletion removes the space right after an @name, the whole @name goes with it.
        // For old "hi @Ann x", deleting the space at index 7 gives "hi @Annx" with the caret at 7.
        // text1 is then "hi @Ann", atText is "@Ann", the result is "hi x" and the caret lands at
        // 3.
        if (value.text.length < oldText.text.length){
            val last = getDeletedChar(oldText, value)
            if (last != null && last == ' '){
                val text1 = value.text.substring(0, value.selection.start)
                val i = text1.lastIndexOf("@")
                if (i != -1){
                    val atText = text1.substring(i)
                    // A space between the last "@" and the caret means the text before the caret
                    // is not one mention, so the plain edit is kept.
                    if (!atText.contains(" ")){
                        val text2 = text1.dropLast(atText.length)
                        val text = text2 + value.text.substring(value.selection.start)
                        val newValue = TextFieldValue(text, selection =TextRange(text1.length-atText.length))
                        // Mention entries that SetTextFilter matches for atText are dropped
                        // together with the text.
                        _atUserList.removeIf(SetTextFilter(atText))
                        super.setText(newValue)
                        return
                    }
                }
            }
        }
        super.setText(value)
    }

    /**
     * After a one-character backspace or forward delete, the new caret sits at the removed index,
     * so the old text's character there is the one deleted. Returns null when the text did not
     * shrink or the index is past the end.
     */
    private fun getDeletedChar(oldValue: TextFieldValue, newValue: TextFieldValue): Char? {
        // 检查是否发生删除操作
        if (newValue.text.length >= oldValue.text.length) {
            return null // 不是删除操作
        }
        // 获取删除的字符
        val deletedIndex = newValue.selection.start
        return oldValue.text.getOrNull(deletedIndex)
    }

    fun clearUserInfo() {
        _userInfo.value = null
    }

    fun getOtherUserInfo(userId: String) {
        // This uses postValue, unlike the other setters, so it can publish from any thread.
        RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({
                _userInfo.postValue(it)
            }, UserInfoErrorIgnore)
            .subscribe().also { mDispose.add(it) }
    }

    fun getGroupNotice(groupId: String) {
        // Like getGroupNumber, this skips any id that contains "ct" and uses its own groupId
        // parameter.
        if (groupId.contains("ct")) return
        RxHttp.get("/im/group/notice/get")
            .add("groupId", groupId)
            .toObservableResponse<ImGroupNoticeResult>()
            .handleNetworkErrors({
                _groupNotice.value = it
            }, GroupNoticeErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    //删除消息
    fun deleteMessage(bean: GroupMessageBean) {
        // The item is removed by equality only after the SDK reports success. Otherwise a toast is
        // shown and the list is unchanged.
        ImManager.instance.deleteHistoryMessage(bean.message.v2TIMMessage,{
            if (it){
                messageList.remove(bean)
            }else{
                Toaster.show("删除失败")
            }
        })
    }

    fun findMessage(bean: BaseMessageBean): GroupMessageBean? {
        // Searches from the end and returns the newest item with the same msgId. A bean with a
        // null msgId matches an item whose msgId is also null.
        for (index in messageList.indices.reversed()) {
            val item = messageList[index]
            if (bean.msgId == item.message.msgId) {
                return item
            }
        }
        return null
    }

    fun deleteMessages(messages: List<BaseMessageBean>){
        // The SDK messages, groupId and true are passed to the batch delete. The list changes only
        // in the callback.
        ImManager.instance.deleteHistoryMessage(messages.map { it.v2TIMMessage }, groupId, true){
            if (it){
                // Items are removed only after the SDK reports success, and every item whose message
                // is among the given ones goes.
                messageList.removeIf(DeleteMessagesFilter(messages))
            }else{
                Toaster.show("删除失败")
            }
        }
    }

    fun recallMessage(item: GroupMessageBean) {
        // The callback's result goes to ChatGroupViewModelRecallResult first. A missing revoker
        // becomes an empty V2TIMUserFullInfo.
        ImManager.instance.recallMessage(item.message.v2TIMMessage, item.displayGroupName) {
            ChatGroupViewModelRecallResult.INSTANCE(it)
            // the sender hears no revoke event of its own: the list shows the recall as the others' does
            if (it) onMessageRecall(item.message.msgId ?: "", item.message.v2TIMMessage.revokerInfo ?: V2TIMUserFullInfo())
        }
    }

    //修改内容
    private fun replaceElement(newValue: BaseMessageBean) {
        // The coroutine starts on viewModelScope's default main dispatcher. The lookup and rebuild
        // happen inside the lock, and the lock is held across the switch to Main, so the index
        // still points at the same item when replaceMessageAt runs.
        viewModelScope.launch {
            mutex.withLock {
                val index = messageList.indexOfFirst { newValue.msgId == it.message.msgId }
                if (index == -1) return@launch

                val bean = messageAsGroupMessage(newValue)
                withContext(Dispatchers.Main) {
                    replaceMessageAt(this@ChatGroupViewModel, index, bean)
                }
            }
        }
    }

    private fun replaceElement2(newValue: BaseMessageBean) {
        // Send callbacks are ignored when isLast() is false. If no item has this msgId yet, the
        // update is dropped.
        if (!isLast()) return
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val index = messageList.indexOfFirst { newValue.msgId == it.message.msgId }
                if (index == -1) return@launch

                val bean = messageAsGroupMessage(newValue)
                // mutex stays held across the Main switch, so no other append or replacement can
                // shift the index before replaceMessageByNewValue runs.
                withContext(Dispatchers.Main) {
                    replaceMessageByNewValue(this@ChatGroupViewModel, index, newValue, bean)
                }
            }
        }
    }

    private fun replaceElement3(newValue: BaseMessageBean) {
        // Same as replaceElement2, but onMessageUpdate uses it and it ends in
        // replaceMessageByNewValueAlt.
        if (!isLast()) return
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val index = messageList.indexOfFirst { newValue.msgId == it.message.msgId }
                if (index == -1) return@launch

                val bean = messageAsGroupMessage(newValue)
                withContext(Dispatchers.Main) {
                    replaceMessageByNewValueAlt(this@ChatGroupViewModel, index, newValue, bean)
                }
            }
        }
    }

    private fun replaceElement4(messageId: String) {
        // Finds the message without the lock, then reads one emission of read receipts. A
        // receipt's name is friendRemark when non-empty, otherwise nickName.
        viewModelScope.launch(Dispatchers.Default) {
            val groupMessage = messageList.find { it.message.msgId == messageId }
            groupMessage ?: return@launch

            val readMessageUserList =
                ImManager.instance.getGroupMessageReadDetailAsFlow(groupMessage.message.v2TIMMessage).first()
                    ?.map { v2TIMGroupMessageReceiptInfo ->
                        ReadMessageUser(
                            v2TIMGroupMessageReceiptInfo.userID,
                            if (!v2TIMGroupMessageReceiptInfo.friendRemark.isNullOrEmpty()) {
                                v2TIMGroupMessageReceiptInfo.friendRemark!!
                            } else {
                                v2TIMGroupMessageReceiptInfo.nickName
                            },
                            v2TIMGroupMessageReceiptInfo.faceUrl,
                            0L
                        )
                    }
            // The read list is saved under the message id, so messageAsGroupMessage finds it the
            // next time this message is converted.
            val entity = ReadMessageEntity(messageId, readMessageUserList?.toMutableList())
            AppDatabase.getDatabase(MyApplication.instance).getReadMessageDao()
                .insertReadMessage(entity)

            mutex.withLock {
                // Matches by equality first. If the item was replaced in the meantime, it is found
                // again by its id.
                val index = messageList.indexOfFirst { item -> groupMessage == item }
                withContext(Dispatchers.Main) {
                    replaceElementInMessageList(this@ChatGroupViewModel, index, messageId, entity)
                }
            }
        }
    }

    /**
     * Rebuilds the message bean from the same SDK message, marked recalled by operateUser, keeping
     * the profile fields already resolved.
     */
    override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) {
        viewModelScope.launch {
            mutex.withLock {
                // A recall for a message not in the list changes nothing.
                val index = messageList.indexOfFirst { msgID == it.message.msgId }
                if (index != -1) {
                    val bean = messageList[index]
                    val message1 = bean.message
                    // The old bean and its SDK message go to recallMessageUpdate on Main while the
                    // lock is still held.
                    withContext(Dispatchers.Main) {
                        recallMessageUpdate(this@ChatGroupViewModel, index, msgID, bean, message1, operateUser)
                    }
                }
            }
        }
    }

    override fun onMessageUpdate(bean: BaseMessageBean) {
        super.onMessageUpdate(bean)
        // Only group updates for this groupId are redrawn. Everything else has only the base class
        // handling.
        if (bean.isGroup) {
            if (bean.targetId == groupId) {
                replaceElement3(bean)
            }
        }
    }

    override fun addMessageToList(bean: BaseMessageBean) {
        // Appended with scrollEnd only when isLast() holds. Otherwise nothing is added here.
        if (isLast()) {
            viewModelScope.launch(Dispatchers.IO) {
                val groupBean = messageAsGroupMessage(bean)
                mutex.withLock {
                    scrollEnd = true
                    messageList.add(groupBean)
                }
            }
        }
    }

    fun updateRedPacket(id: String, status: Int) {
        // An empty id is ignored. The list is walked from newest to oldest.
        if (id.isEmpty()) return

        for (index in messageList.indices.reversed()) {
            val message = messageList[index].message
            if (message is IRedPacket && message.redPacket == id) {
                // Stops at the first matching message whose updateRedPacket returns true. A false
                // result keeps looking at older messages with the same id.
                if (message.updateRedPacket(id, status)) {
                    return
                }
            }
        }
    }

    fun clearJoinGroupCallState() {
        _joinCallState.value = null
    }

    //获取群通话状态
    fun getGroupCallState(groupId: String, isJoin: Boolean) {
        // The state is always published to groupCallState. With isJoin it is also published to
        // joinCallState, and clearJoinGroupCallState resets that to null.
        if (groupId.startsWith("ct")) return
        RxHttp.get("/im/rtc/get/group")
            .add("groupId", groupId)
            .toObservableResponse<GroupCallStateBean>()
            .handleNetworkErrors({
                _groupCallState.value = it
                if (isJoin) {
                    _joinCallState.value = it
                }
            }, GroupCallStateErrorHandler(isJoin))
            .subscribe().also { mDispose.add(it) }
    }

    fun resendMessage(bean: BaseMessageBean) {
        // The same SDK message is sent again, and both the success and failure callbacks go to
        // replaceElement2.
        val newBean = ImManager.instance.sendMessage(
            groupId,
            true,
            bean.v2TIMMessage,
            ::replaceElement2,
            { message, _ -> replaceElement2(message) }
        )
        if (isLast()) {
            viewModelScope.launch(Dispatchers.IO) {
                val groupBean = messageAsGroupMessage(newBean)
                mutex.withLock {
                    scrollEnd = true
                    // Any item with the resent bean's msgId is removed before the append, so a
                    // resent message moves to the bottom. For example, a failed item at index 3 of
                    // 10 ends up as the last item.
                    val index = messageList.indexOfFirst { it.message.msgId == newBean.msgId }
                    if (index != -1) messageList.removeAt(index)
                    messageList.add(groupBean)
                }
            }
        }
    }

    //群助手
    fun getGroupHelperList() {
        // groupId is used only for the "ct" check. The request itself carries the fixed current,
        // type and operation values and no group id.
        if (groupId.startsWith("ct")) return
        RxHttp.get("/im/group/helper/list")
            .add("current", -1)
            .add("type", "ApplyJoinGroup")
            .add("operation", "1")
            .toObservableResponsePageList(GroupAssistantData::class.java)
            .handleNetworkErrors({ list ->
                _groupHelperList.value = list.records
            }, GroupHelperListErrorHandler)
            .subscribe().also { mDispose.add(it) }
    }

    override fun onMessagesRead(receiptList: List<V2TIMMessageReceipt>) {
        // Every receipt is stored through MessageReadReceiptsUtils. Read details are refreshed
        // only for receipts whose group is this one.
        MessageReadReceiptsUtils.put(receiptList)
        receiptList.forEach {
            if (it.groupID==targetId){
                replaceElement4(it.msgID)
            }
        }
    }

    /**
     * Always true for this view model.
     */
    override fun isGroup(): Boolean {
        return true
    }

}

/*
 * One-to-one chat state: the peer's profile fields are exposed as LiveData, and the conversation
 * is kept in a Compose snapshot list that the chat UI renders. History arrives in pages of 20 from
 * the IM SDK. Each page, each live message and each send is merged into messageList inside
 * coroutines that hold the shared mutex, so page inserts, appends and recalls take effect one at a
 * time. isLoading, isPull, isFirstPullMessage and isLast decide how a page is merged and whether
 * live messages are appended at all. HTTP calls through RxHttp fetch the peer's info and handle
 * flower red packets, and their subscriptions go into mDispose.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.event.OpenRedPacketSuccessEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.imreveiceredpacket.UserFlowerReceive5MessageContent
import com.talvono.cp.im.custom.imreveiceredpacket.UserFlowerReceiveMessageContent
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.LocalAudioPlayer
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

/**
 * Always the non-group case: isGroup is false, and userId serves both as the target id for SDK
 * queries and as the userId sent to the server.
 */
class ChatC2CViewModel : BaseChatViewModel() {
    /**
     * Empty until the screen assigns it, so getTargetId, call and getUserInfo all depend on it
     * being set first; read receipts are matched against it as well.
     */
    var userId = ""

    //过滤的消息
    private val filterMessageList = listOf(
        UserFlowerReceive5MessageContent::class.java,
        UserFlowerReceiveMessageContent::class.java,
    )
    /**
     * Every send, delete and history query is addressed with this value.
     */
    override fun getTargetId() = userId

    private val _img = MutableLiveData<String>()
    val img: LiveData<String> = _img

    private val _isPremiumNumber = MutableLiveData(false)
    val isPremiumNumber: LiveData<Boolean> = _isPremiumNumber

    fun setPremiumNumber(value: Boolean) {
        _isPremiumNumber.value = value
    }

    fun setImg(img: String) {
        _img.value = img
    }

    private val _name = MutableLiveData<String>()
    val name: LiveData<String> = _name

    fun setName(name: String) {
        _name.value = name
    }

    private val _vip = MutableLiveData(0)
    val vip: LiveData<Int> = _vip

    fun setVip(value: Int) {
        _vip.value = value
    }

    private val _userAvatarFrameId = MutableLiveData<String?>()
    val userAvatarFrameId: LiveData<String?> = _userAvatarFrameId

    fun setUserAvatarFrameId(userAvatarFrameId: String?) {
        _userAvatarFrameId.value = userAvatarFrameId
    }

    private val _remark = MutableLiveData<String>()
    val remark: LiveData<String> = _remark

    fun setRemark(remark: String) {
        _remark.value = remark
    }

    override fun isGroup(): Boolean {
        return false
    }

    /**
     * Recalls for ids not in the loaded list are ignored, because indexOfFirst gives -1 and takeIf
     * drops it. The lookup holds the mutex and the replacement runs on Main, so the index cannot
     * shift between finding and replacing.
     */
    override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) {
        viewModelScope.launch {
            mutex.withLock {
                messageList.indexOfFirst { msgID == it.msgId }.takeIf { it != -1 }?.let { index ->
                    withContext(Dispatchers.Main) {
                        RecalledMessageReplacer(this@ChatC2CViewModel, index, operateUser).replace()
                    }
                }
            }
        }
    }

    /**
     * Messages for other conversations are dropped, and so is every message while an older window
     * is shown (isLast false). Appending one there would make it the last item, and the next
     * newer-page request, which uses the last item as its anchor, would skip everything in
     * between.
     */
    override fun onMessageReceive(message: BaseMessageBean) {
        super.onMessageReceive(message)
        if (message.isDiscarded) return
        if(isGroup() != message.isGroup || message.conversationId != conversationId || !isLast()) return
        // Only the user's own messages force a scroll to the end; the two flower-receive content
        // classes in filterMessageList are excluded even when sent by the current user.
        if(message.senderId == currentUserId && !filterMessageList.contains(message::class.java)) {
            scrollEnd = true
        }
        // The append waits for the mutex, so it cannot land in the middle of a page being cleared
        // or prepended.
        viewModelScope.launch {
            mutex.withLock {
                messageList.add(message)
            }
        }
    }

    /**
     * Compose state list that the UI observes. Most writes hold the mutex, but deleteMessage,
     * replaceElement and replaceElement2 change it directly.
     */
    val messageList: SnapshotStateList<BaseMessageBean> = androidx.compose.runtime.mutableStateListOf<BaseMessageBean>()

    /**
     * Set when a page request starts and cleared when its result is merged, so repeated scroll
     * triggers do not send overlapping queries.
     */
    internal var isLoading = false

    /**
     * Builds a cloud query for 20 messages, older when isPull is true and newer otherwise,
     * anchored at the current first or last item. The conversationId parameter is not read here;
     * the target comes from getTargetId.
     */
    fun loadOldMessage(conversationId : String, isPull : Boolean) {
        if (isLoading) return
        this.isPull = isPull
        isLoading = true
        // Opening at a searched message or at a timestamp is not treated as the first pull, so no
        // local prefetch runs and the cloud reply does not clear the list.
        if (searchMessage != null || timestamp > 0L) isFirstPullMessage = false
        val option = V2TIMMessageListGetOption()
        option.count = 20
        if (!isGroup()) {
            option.userID = getTargetId()
        } else {
            option.groupID = getTargetId()
        }
        // The searched message is the anchor only while the list is empty; afterwards paging
        // continues from the loaded items. An empty list with no search yields a null anchor.
        val lastMsg = if (searchMessage != null && messageList.isEmpty()) {
            searchMessage
        } else if (isPull) {
            messageList.firstOrNull()?.v2TIMMessage
        } else {
            messageList.lastOrNull()?.v2TIMMessage
        }
        option.lastMsg = lastMsg
        // timestamp is in milliseconds and getTimeBegin takes seconds: 12_345_000 becomes 12_345.
        // It applies only to the first page.
        if (timestamp > 0 && messageList.isEmpty()) {
            option.getTimeBegin = timestamp / 1000
        }
        option.getType = if (isPull) {
            V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
        } else {
            V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
        }
        // On the first pull, a local query with no anchor also runs, so cached messages can appear
        // before the cloud answers. Its isClear is false, while the cloud reply carries isClear =
        // true and replaces whatever the local page put in.
        if (isFirstPullMessage) {
            val option3 = V2TIMMessageListGetOption()
            option3.count = 20
            if (!isGroup()) {
                option3.userID = getTargetId()
            } else {
                option3.groupID = getTargetId()
            }
            option3.setGetType(V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG)
            getImMessages(option3, isClear = false, isLocal = true)
        }
        getImMessages(option, isClear = isFirstPullMessage, isLocal = false)
    }

    /**
     * Both local and cloud results return through MessagesLoadCallback, which receives isLocal,
     * isClear and this view model.
     */
    fun getImMessages(options: V2TIMMessageListGetOption, isClear: Boolean, isLocal: Boolean) {
        V2TIMManager.getMessageManager().getHistoryMessageList(options, MessagesLoadCallback(isLocal, this, isClear))
    }

    /**
     * Discarded messages are skipped. An older page is reversed before it is put at the front: a
     * batch [m3, m2, m1] is inserted as m1, m2, m3 ahead of the current first item. A newer page
     * is appended as is.
     */
    open suspend fun addMessagesToList(isPull : Boolean, messages: List<BaseMessageBean>) {
        val filteredMessages = mutableListOf<BaseMessageBean>()
        for (baseMessage in messages) {
            if (baseMessage.isDiscarded) continue
            filteredMessages.add(baseMessage)
        }
        if (isPull) {
            messageList.addAll(0, filteredMessages.reversed())
        } else {
            messageList.addAll(filteredMessages)
        }
    }

    /**
     * The local page is dropped if the list already holds items, which happens when the cloud
     * reply won the race. While a scroll gesture is in progress, this waits in 100 ms steps while
     * still holding the mutex, so every other list change waits too.
     */
    internal fun addMessagesToList(conversationId : String, messages: List<BaseMessageBean>, isLocal: Boolean, isClear: Boolean) {
        viewModelScope.launch {
            mutex.withLock {
                if(isLocal && messageList.isNotEmpty()) return@launch
                while (isScrollInProgress) {
                    delay(100)
                }
                // A clearing (cloud first-pull) reply ends the first-pull phase before merging, so
                // the isLoading checks below release loading for it.
                if (isClear) isFirstPullMessage = false
                if (isClear) messageList.clear()
                if (isPull) {
                    // addSize records how many messages were prepended above items already
                    // present; it is not set for the very first fill.
                    if(messageList.isNotEmpty()) addSize = messages.size
                    addMessagesToList(true, messages)
                    // While still in the first pull (the local reply), isLoading stays true, so
                    // only the cloud reply ends the load.
                    if(!isFirstPullMessage) isLoading = false
                } else {
                    // An empty newer page outside the first pull means the newest message is
                    // already loaded: isLast turns true and live messages are appended from then
                    // on.
                    if(messages.isNotEmpty() || isFirstPullMessage) {
                        addMessagesToList(false, messages)
                        if(!isFirstPullMessage) isLoading = false
                    }else {
                        isLast = true
                        isLoading = false
                    }
                }
            }
        }
    }

    /**
     * When an older window is shown, the sent message is not inserted; it appears only after
     * paging reaches the newest messages.
     */
    override fun addMessageToList(message: BaseMessageBean) {
        if(isLast()) {
            viewModelScope.launch {
                mutex.withLock {
                    scrollEnd = true
                    messageList.add(message)
                }
            }
        }
    }

    /**
     * An explicit argument takes precedence over the input field; null or empty text sends
     * nothing. The returned bean is shown right away, and the progress and result callbacks swap
     * it in place by msgId. The reply reference and the input are cleared only after the send has
     * been handed off.
     */
    fun sendMessageText(inputText : String? = null) {
        val messageString = inputText ?: text.value?.text
        if (messageString.isNullOrEmpty()) return
        addMessageToList(
            ImManager.instance.sendTextMessage(
                isGroup(),
                getTargetId(),
                messageString,
                referredMessage,
                { builder ->
                    replaceElement2(builder)
                }) { message, _ ->
                replaceElement2(message)
            })
        setReferredMessage(null)
        setText(TextFieldValue())
    }

    fun sendMessageImage(path: String) {
        addMessageToList(
            ImManager.instance.sendImageMessage(
                isGroup(),
                getTargetId(),
                path,
                {
                    // Progress updates replace the pending bean by msgId; the same pattern is
                    // repeated for video and voice.
                    replaceElement2(it)
                }) { message, _ ->
                message.state = 3
                // On failure, state is set to 3 before the swap, so the list shows that state for
                // the message.
                replaceElement2(message)
            })
        setReferredMessage(null)
    }

    fun sendMessageVideo(path: String) {
        addMessageToList(
            ImManager.instance.sendVideoMessage(
                isGroup(),
                getTargetId(),
                path,
                {
                    replaceElement2(it)
                }) { message, _ ->
                message.state = 3
                replaceElement2(message)
            })
        setReferredMessage(null)
    }

    fun sendMessageVoice(path: String, timestamp: Long) {
        addMessageToList(
            ImManager.instance.sendVoiceMessage(
                isGroup(),
                getTargetId(),
                path,
                timestamp,
                {
                    // Voice sends also pass the recording duration value given by the caller.
                    replaceElement2(it)
                }) { message, _ ->
                message.state = 3
                replaceElement2(message)
            })
        setReferredMessage(null)
    }

    //删除消息
    fun deleteMessage(message: BaseMessageBean) {
        // The item is removed from the list only after the SDK reports success; on failure it
        // stays and a toast is shown.
        ImManager.instance.deleteHistoryMessage(message.v2TIMMessage) { success ->
            if(success) {
                messageList.remove(message)
            } else {
                Toaster.show("删除失败")
            }
        }
    }

    /**
     * Collects the SDK messages in order and deletes them in one call; on success every matching
     * bean is removed from the list together.
     */
    fun deleteMessage(messages: List<BaseMessageBean>) {
        val list = ArrayList<V2TIMMessage>(messages.size).apply {
            messages.forEach {
                this += it.v2TIMMessage
            }
        }
        ImManager.instance.deleteHistoryMessage(
            list, getTargetId(), false
        ) { success ->
            if(success) {
                messageList.removeAll(messages)
            } else {
                Toaster.show("删除失败")
            }
        }
    }

    //撤回消息
    fun recallMessage(item : BaseMessageBean) {
        // The peer's display name (or an empty string) is passed along with the message being
        // recalled.
        ImManager.instance.recallMessage(
            item.v2TIMMessage,
            _name.value ?: "",
        ) {
            RecallResultHandler(it)
            // the sender hears no revoke event of its own: the list shows the recall as the peer's does
            if (it) onMessageRecall(item.msgId ?: "", V2TIMUserFullInfo())
        }
    }

    /**
     * Ignores empty ids. The update runs on the IO dispatcher rather than the main thread.
     */
    override fun insertRedPacket(id: String, status: Int) {
        if(id.isEmpty()) return
        val context = this
        viewModelScope.launch(Dispatchers.IO) {
            RedPacketStatusUpdater(id, status, context).update()
        }
    }

    fun updateRedPacket(id: String, status: Int) {
        if(id.isEmpty()) return
        // Only the most recent red-packet item with this id receives the update.
        messageList.findLast {
            it is IRedPacket && it.redPacket == id
        }?.let {
            (it as IRedPacket).updateRedPacket (id, status)
        }
    }

    //查找红包详情
    private val _detailResult = MutableLiveData<PrivateRedPacketDetailResult>()

    val detailResult: LiveData<PrivateRedPacketDetailResult> = _detailResult

    /**
     * Fetches the flower detail with flowerId and the quota-check flag; a successful result is
     * posted to detailResult, and errors go to PrivateDetailErrorToast.
     */
    fun privateDetail(redPacketId: String) {
        RxHttp.get("/im/user/flower/info")
            .add("flowerId", redPacketId)
            .add("checkAchieveWalletInQuota", true)
            .toObservableResponse<PrivateRedPacketDetailResult>()
            .handleNetworkErrors({
                _detailResult.value = it
            }, PrivateDetailErrorToast).subscribe().let {
                mDispose.add(it)
            }
    }

    private val _isShowCallDialog = MutableLiveData(false)
    val isShowCallDialog: LiveData<Boolean> = _isShowCallDialog

    private val _callResult = MutableLiveData(0)

    val callResult: LiveData<Int> = _callResult

    fun clearResult() {
        _callResult.value = 0
    }

    /**
     * Re-reads the peer's info before a call. If allowCallMe is set, callResult becomes the
     * requested type and keeps that value until clearResult resets it to 0; otherwise a toast is
     * shown. In both cases the header image, name and vip are refreshed.
     */
    fun call(type: Int) {
        RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({ result ->
                if (result.allowCallMe) {
                    _callResult.value = type
                } else {
                    Toaster.show("对方已关闭通话权限，无法通话")
                }
                _img.value = result.head ?: ""
                _name.value = result.username ?: ""
                _vip.value = result.vip
                viewModelScope.launch {
                    CallUserInfoSaver(this@ChatC2CViewModel, result).save()
                }
            }, CallErrorToast).subscribe().let {
                mDispose.add(it)
            }
    }

    fun setShowCallDialog(value: Boolean) {
       _isShowCallDialog.value = value
    }
    /**
     * The setter gets a different JVM name because its default name would be
     * setShowCallDialog(Boolean), which clashes with the explicit function above.
     */
    var showCallDialog: Boolean
        get() = _isShowCallDialog.value == true
        @JvmName("assignShowCallDialog") set(value) { setShowCallDialog(value) }

    private val _privateRobSuccess = MutableLiveData<String?>()
    val privateRobSuccess: LiveData<String?> = _privateRobSuccess

    fun clearPrivateRobSuccess() {
        _privateRobSuccess.value = null
    }

    /**
     * On success, plays the sound, marks the packet status as 1 in the list, publishes the id
     * through privateRobSuccess until clearPrivateRobSuccess is called, and posts
     * OpenRedPacketSuccessEvent.
     */
    fun privateRob(redPacketId: String) {
        RxHttp.postForm("/im/user/flower/rob")
            .add("flowerId", redPacketId)
            .toObservableResponse<PrivateRedPacketDetailResult>()
            .handleNetworkErrors({
                LocalAudioPlayer.playFromRaw(MyApplication.getInstance(), R.raw.wxhb)
                insertRedPacket(redPacketId, 1)
                _privateRobSuccess.value = redPacketId
                EventBus.getDefault().post(OpenRedPacketSuccessEvent(true))
            }, PrivateRobErrorHandler).subscribe().let {
                mDispose.add(it)
            }
    }

    /**
     * Sends the stored SDK message again. On the latest page, the old entry with the same msgId is
     * removed and the returned bean is appended at the end, so the retried message moves to the
     * bottom.
     */
    fun resendMessage(message: BaseMessageBean) {
        val messageBean = ImManager.instance.sendMessage(
            getTargetId(),
            isGroup(),
            message.v2TIMMessage,
            {
                replaceElement2(it)
            }) { m, _ ->
            replaceElement2(m)
        }
        if (isLast()) {
            viewModelScope.launch {
                mutex.withLock {
                    scrollEnd = true
                    val index = messageList.indexOfFirst { it.msgId == messageBean.msgId }
                    if (index != -1) messageList.removeAt(index)
                    messageList.add(messageBean)
                }
            }
        }
    }

    /**
     * Same request as call, but it also fills the avatar frame and the premium flag (noBeautiful
     * == true), and it never opens a call.
     */
    fun getUserInfo() {
        RxHttp.get("/user/info/get")
            .add("userId", userId)
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({ result ->
                _img.value = result.head ?: ""
                _name.value = result.username ?: ""
                _vip.value = result.vip
                _userAvatarFrameId.value = result.convHeadFrameId
                _isPremiumNumber.value = result.noBeautiful == true
                viewModelScope.launch {
                    UserInfoSaver(this@ChatC2CViewModel, result).save()
                }
            }, UserInfoErrorIgnore).subscribe().let {
                mDispose.add(it)
            }
    }

    /**
     * Replaces the first item with the same msgId; nothing changes if there is no match.
     */
    private fun replaceElement(message: BaseMessageBean) {
        val index = messageList.indexOfFirst {
            message.msgId == it.msgId
        }
        if (index != -1) {
            messageList[index] = message
        }
    }

    /**
     * Same replacement, but it is skipped while an older window is shown. It runs outside the
     * mutex, from the SDK send callbacks.
     */
    private fun replaceElement2(message: BaseMessageBean) {
        if(!isLast()) return
        val index = messageList.indexOfFirst {
            message.msgId == it.msgId
        }
        if (index != -1) {
            messageList[index] = message
        }
    }

    /**
     * Finds the message under the mutex, then runs markPeerReadAt on Main for that index; unknown
     * ids are ignored.
     */
    protected fun replaceElement3(messageId: String) {
        viewModelScope.launch {
            mutex.withLock {
                messageList.indexOfFirst { messageId == it.msgId }.takeIf { it != -1 }?.let { index ->
                    withContext(Dispatchers.Main) {
                        markPeerReadAt(index)
                    }
                }
            }
        }
    }

    /**
     * Every receipt is stored through MessageReadReceiptsUtils, but only receipts from this chat's
     * peer update items in the list.
     */
    override fun onMessagesRead(receiptList: List<V2TIMMessageReceipt>) {
        MessageReadReceiptsUtils.put(receiptList)
        receiptList.forEach {
            if (it.userID == userId) {
                replaceElement3(it.msgID)
            }
        }
    }
}

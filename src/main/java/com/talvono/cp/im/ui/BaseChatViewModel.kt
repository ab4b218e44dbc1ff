package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.RefreshEmojiList
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.screenshot.ScreenshotBean
import com.talvono.cp.im.custom.screenshot.ScreenshotMessageContent
import com.talvono.cp.im.custom.tgs.TgsContentMessage
import com.talvono.cp.im.ui.chatbg.SystemChatBgActivity
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ReplyPreviewBean
import com.talvono.cp.result.MyEmojiBean
import com.hjq.toast.Toaster
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.io.File
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

/**
 * Shared state of one open chat (group or one-to-one): list flags used by the scroll helpers,
 * input text, quote, multi-select, the long-press dialog, background, emoji and the sends that
 * both chats offer. The subclass gives the target and the list.
 */
abstract class BaseChatViewModel : BaseViewModel(), ImManager.OnMessageListener,
    ImManager.OnMessageReadReceiptListener {

    /** Serializes list writes and scroll helpers. */
    val mutex = Mutex()

    abstract fun getTargetId(): String
    val targetId: String
        @JvmName("targetIdValue") get() = getTargetId()
    abstract fun isGroup(): Boolean
    val conversationId: String
        get() = if (isGroup()) "group_$targetId" else "c2c_$targetId"

    val currentUserId: String
        get() = getUserInfo()?.id?.toString() ?: ""
    val currentUserName: String
        get() = getUserInfo()?.username ?: ""
    val currentUserHead: String
        get() = getUserInfo()?.head ?: ""

    // List state read and written by the scroll helpers
    var scrollEnd = false
        @JvmName("assignScrollEnd") set
    fun isScrollEnd() = scrollEnd
    fun setScrollEnd(value: Boolean) { scrollEnd = value }
    var isScrollInProgress = false
        @JvmName("scrollInProgressValue") get
        @JvmName("assignScrollInProgress") set
    fun isScrollInProgress() = isScrollInProgress
    fun setScrollInProgress(value: Boolean) { isScrollInProgress = value }
    var isScrollToEnd = false
    var isPull = false
    var isFirstPullMessage = true
    /** False while an older page (search hit, date jump) is shown, so live messages are not appended. */
    var isLast = true
        @JvmName("isLastValue") get
    fun isLast() = isLast
    /** Items prepended by the last older page, so the list can keep its position. */
    var addSize = 0
    var searchMessage: V2TIMMessage? = null
        @JvmName("assignSearchMessage") set
    fun setSearchMessage(value: V2TIMMessage?) { searchMessage = value }
    var timestamp = 0L

    // Input
    private val _text = MutableLiveData(TextFieldValue())
    val text: LiveData<TextFieldValue> = _text
    open fun setText(value: TextFieldValue) { _text.value = value }

    private val _referredMessage = MutableLiveData<ReplyPreviewBean?>()
    val referredMessageState: LiveData<ReplyPreviewBean?> = _referredMessage
    var referredMessage: ReplyPreviewBean?
        get() = _referredMessage.value
        @JvmName("assignReferredMessage") set(value) { _referredMessage.value = value }
    fun setReferredMessage(value: ReplyPreviewBean?) { referredMessage = value }

    private val _clickReferredMessage = MutableLiveData<BaseMessageBean?>()
    val clickReferredMessage: LiveData<BaseMessageBean?> = _clickReferredMessage
    fun setClickReferredMessage(value: BaseMessageBean?) { _clickReferredMessage.value = value }

    // Multi-select: null outside the mode, else the ticked messages
    private val _selectedMessage = MutableLiveData<List<ForwardMessageBean>?>(null)
    val selectedMessage: LiveData<List<ForwardMessageBean>?> = _selectedMessage
    fun setSelectedMessage(value: List<ForwardMessageBean>?) { _selectedMessage.value = value }
    fun addSelectedMessage(bean: ForwardMessageBean) {
        _selectedMessage.value = (_selectedMessage.value ?: listOf()) + bean
    }
    fun removeSelectedMessage(bean: ForwardMessageBean) {
        _selectedMessage.value = _selectedMessage.value?.filter { it.message.msgId != bean.message.msgId }
    }
    var multipleChoice: Boolean
        get() = _selectedMessage.value != null
        @JvmName("assignMultipleChoice") set(value) { setMultipleChoice(value) }
    fun setMultipleChoice(value: Boolean) { _selectedMessage.value = if (value) listOf() else null }

    // Overlay shown over the chat (long-press menu, member card)
    private val _dialogWidget = MutableLiveData<DialogConfig?>(null)
    val dialogWidgetConfig: LiveData<DialogConfig?> = _dialogWidget
    var dialogWidget: (@Composable () -> Unit)?
        get() = _dialogWidget.value?.content
        @JvmName("assignDialogWidget") set(value) { setDialogWidget(value) }
    fun setDialogWidget(value: (@Composable () -> Unit)?) { _dialogWidget.value = value?.let { DialogConfig(it) } }

    // Chat background
    private val _chatBg = MutableLiveData<String?>()
    val chatBg: LiveData<String?> = _chatBg
    fun setBg(url: String?) { _chatBg.value = url }
    /** A system cover chosen for this chat (SystemChatBgActivity) wins over the account-wide background. */
    fun initChatBg() {
        val own = AppDatabase.getDatabase(MyApplication.instance).getChatBgDao()
            .getChatBg(targetId, isGroup(), SwitchAccountManager.getCurrent()?.userId.toString())?.takeIf { it.type == 0 }
        setBg(own?.let { "android.resource://${MyApplication.instance.packageName}/${SystemChatBgActivity.covers[it.value.toInt()]}" }
            ?: getUserInfo()?.convBgImg ?: "")
    }

    /** Visible video messages, which play while shown. */
    private val _clientMsgNoList = MutableLiveData<List<BaseMessageBean>>(listOf())
    val clientMsgNoList: LiveData<List<BaseMessageBean>> = _clientMsgNoList
    fun setPlayVideo(list: List<BaseMessageBean>) {
        if (list != _clientMsgNoList.value) _clientMsgNoList.value = list
    }

    /** Unread count of all conversations, shown beside the title. */
    val unreadCount: LiveData<Int> = ImManager.instance.msgCount.map { it.toInt() }

    /** Marks the given (visible) messages as read. */
    fun setAsRed(list: List<BaseMessageBean>) {
        ImManager.instance.setAsRed(list)
    }

    fun init() {
        ImManager.instance.addMessageListener(this)
        ImManager.instance.addMessageReadReceiptListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        ImManager.instance.removeMessageListener(this)
        ImManager.instance.removeMessageReadReceiptListener(this)
    }

    override fun onMessageReceive(message: BaseMessageBean) {}
    override fun onMessageUpdate(message: BaseMessageBean) {}
    override fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo) {}
    override fun onMessagesRead(receiptList: List<V2TIMMessageReceipt>) {}

    /** Adds a message this user just sent. */
    abstract fun addMessageToList(bean: BaseMessageBean)
    /** Records a red packet's status (1 opened, 2 from the dialog's status). */
    abstract fun insertRedPacket(id: String, status: Int)

    // Emoji
    private val _myEmojiList = MutableLiveData<List<MyEmojiBean>>()
    val myEmojiList: LiveData<List<MyEmojiBean>> = _myEmojiList

    fun getEmojiList() {
        RxHttp.get("/im/user/emoticon/list")
            .add("current", -1)
            .toObservableResponsePageList(MyEmojiBean::class.java)
            .handleNetworkErrors({ _myEmojiList.value = it.records }, { })
            .subscribe().also { mDispose.add(it) }
    }

    /** Saves a received image (by its URL) as my emoji. */
    fun addEmoji(path: String, width: String, height: String, fileSize: String, md5: String) {
        RxHttp.postForm("/im/user/emoticon/add/url")
            .add("url", path)
            .add("width", width)
            .add("height", height)
            .add("size", fileSize)
            .add("uuid", md5)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("添加成功")
                EventBus.getDefault().post(RefreshEmojiList())
            }, showErrorToast)
            .subscribe().also { mDispose.add(it) }
    }

    /** Saves a local image as my emoji. */
    fun uploadEmoji(path: String, width: String, height: String, size: String) {
        RxHttp.postForm("/im/user/emoticon/add/file")
            .addFile("file", File(path))
            .add("width", width)
            .add("height", height)
            .add("size", size)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                Toaster.show("添加成功")
                EventBus.getDefault().post(RefreshEmojiList())
            }, showErrorToast)
            .subscribe().also { mDispose.add(it) }
    }

    /** Sends one of my emoji; the server delivers the message. */
    fun sendEmoji(id: String) {
        RxHttp.postForm("/im/user/emoticon/send")
            .add("id", id)
            .add("targetId", targetId)
            .add("isGroup", isGroup())
            .toObservableResponse<String>()
            .handleNetworkErrors({ scrollEnd = true }, showErrorToast)
            .subscribe().also { mDispose.add(it) }
    }

    /** Throws a dice; the server picks the number and delivers the message (type 1 c2c, 2 group). */
    fun sendDice(targetId: String, type: Int) {
        RxHttp.postForm("/im/message/share")
            .add("targetId", targetId)
            .add("type", type)
            .toObservableResponse<String>()
            .handleNetworkErrors({ scrollEnd = true }, showErrorToast)
            .subscribe().also { mDispose.add(it) }
    }

    /** Sends a TGS sticker: sticker group and index within it. */
    fun sendTgs(group: Int, index: Int) {
        sendCustom(CustomResponse(mapOf("group" to group, "index" to index), TgsContentMessage.BUSINESS_ID))
    }

    /** Tells the peer that this user took a screenshot (1) or recorded the screen (2). */
    fun sendScreenshotMessage(operation: Int) {
        sendCustom(
            CustomResponse(
                ScreenshotBean(currentUserId, currentUserName, operation),
                ScreenshotMessageContent.BUSINESS_ID
            )
        )
    }

    private fun sendCustom(data: CustomResponse<*>) {
        val bean = ImManager.instance.sendCustomMessage(
            targetId, isGroup(), ImManager.instance.buildCustomMessageData(Gson().toJson(data)),
            onSuccessCallback = { onMessageUpdate(it) },
            onErrorCallback = { message, _ ->
                message.state = 3
                onMessageUpdate(message)
            }
        )
        addMessageToList(bean)
    }
}

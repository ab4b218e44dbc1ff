/*
 * Wraps the V2TIM IM SDK in one shared manager that the chat screens use to start up, log in, send
 * messages and run queries. init saves the application context, registers the custom message
 * content types and fetches the server config, whose decrypted im field becomes the SDK app id;
 * initState and loginStatus report progress as LiveData. login(token) attaches the message,
 * conversation and friend listeners, and their events fan out to the listener lists held here.
 * Every send goes through sendMessage, which adds offline-push info and turns SDK messages into
 * BaseMessageBean through MessageConvertUtil. Most queries are callbackFlow wrappers that emit
 * once and stay open until the collector cancels.
 */
package com.talvono.cp.im

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.toJson
import com.talvono.cp.im.custom.GroupMixMessageContent
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.custom.circlenotice.CircleNoticeMessageContent
import com.talvono.cp.im.custom.dice.DiceMessageContent
import com.talvono.cp.im.custom.friendcard.FriendCardMessageContent
import com.talvono.cp.im.custom.friendntf.FriendNtfMessageContent
import com.talvono.cp.im.custom.grouphelper.GroupHelperMessageContent
import com.talvono.cp.im.custom.groupnotice.GroupNoticeMessageContent
import com.talvono.cp.im.custom.imcard.ImCardMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.CustomGrpExpireMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupExpireNoticeMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupRedPacketEndMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupRob5MessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupRobMessageContent
import com.talvono.cp.im.custom.imgroupredpacket.GroupSendMessageContent
import com.talvono.cp.im.custom.imgrpntf.ImGroupNtfMessageContent
import com.talvono.cp.im.custom.imnotice.NoticeMessageContent
import com.talvono.cp.im.custom.imreveiceredpacket.UserFlowerReceive5MessageContent
import com.talvono.cp.im.custom.imreveiceredpacket.UserFlowerReceiveMessageContent
import com.talvono.cp.im.custom.imuserredpacket.CustomUserFlowerExpireNoticeContent
import com.talvono.cp.im.custom.imuserredpacket.UserFlowerExpire5MessageContent
import com.talvono.cp.im.custom.imuserredpacket.UserFlowerExpireMessageContent
import com.talvono.cp.im.custom.imuserredpacket.UserFlowerSend5MessageContent
import com.talvono.cp.im.custom.imuserredpacket.UserFlowerSendMessageContent
import com.talvono.cp.im.custom.notfriend.NotFriendMessageContent
import com.talvono.cp.im.custom.rccontactnft.RcContactNftMessageContent
import com.talvono.cp.im.custom.rcinfontf.RCInfoNtfMessageContent
import com.talvono.cp.im.custom.screenshot.ScreenshotMessageContent
import com.talvono.cp.im.custom.tgs.TgsContentMessage
import com.talvono.cp.im.custom.userdisable.UserDisableMessageContent
import com.talvono.cp.im.custom.wallet.WalletRechargeMessageContent
import com.talvono.cp.im.custom.wallet.WalletWithdrawMessageContent
import com.talvono.cp.im.ui.C2CChatActivity
import com.talvono.cp.im.ui.GroupChatActivity
import com.talvono.cp.im.ui.UserKickedDialog
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImUserInfo
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.ReplyPreviewBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.im.voice.FloatingWindowManager
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.result.AppConfig
import com.talvono.cp.result.NoticeBean
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.ImageUtils
import com.talvono.cp.util.MediaSizeUtils
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse
import com.talvono.cp.extens.insertDB
import com.talvono.cp.result.MyFriendResult

/**
 * 刷新好友列表
 */
fun refreshFriendList() {
    // Fetches the friend list and, on success, replaces the current account's rows in the local
    // friend table on a GlobalScope coroutine; the error handler is empty, so a failed request
    // leaves the stored friends as they were.
    handleNetworkErrors(
        observable = RxHttp.get("/im/user/friend/list").toObservableResponseList(MyFriendResult::class.java),
        onSuccess = {
            GlobalScope.launch {
                // Deleting before insertDB makes the table hold exactly the fetched list instead
                // of old rows plus new ones; rows are scoped to the account SwitchAccountManager
                // reports as current.
                AppDatabase.getDatabase(MyApplication.instance)
                    .getFriendDao()
                    .deleteAllFriends(SwitchAccountManager.getCurrent()?.userId.toString())
                insertDB(it)
            }
        },
        onError = {

        }
    ).subscribe()
}

/**
 * One shared instance, reached through instance or getInstance(), holds the SDK state as LiveData,
 * the listener lists that SDK callbacks fan out to, and the encryption flag taken from the server
 * config.
 */
class ImManager {
    /** Friend requests that arrived since the new-friends list was last opened. */
    var newFriendCount = 0

    /**
     * Connection state set by iMSDKListener: 1 connected, 0 connecting, -1 failed; -1 is also the
     * value before any connection event.
     */
    private val _loginStatus: MutableLiveData<Int> = MutableLiveData(-1)

    /**
     * Setup state written by fetchAndInitSdk: 0 while the config request is pending, 1 after
     * initSDK ran, -1 when there is no context or no usable app id.
     */
    private val _initState: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Set by init to the application context, so the singleton holds no Activity; while it is
     * null, fetchAndInitSdk fails at once and logout skips the account switch.
     */
    private var appContext: Context? = null
    /**
     * Copied from the config's imEncrypt flag on each config response and false until then; it
     * decides whether text and custom payloads go out encrypted.
     */
    private var imEncryptEnabled: Boolean = false

    /**
     * Starts from the value stored under CLOSE_VOICE, false by default, so the setting survives
     * restarts.
     */
    private val _turnOffNotificationSound: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(getMmkvBooleanValue("CLOSE_VOICE", false))

    val turnOffNotificationSound: LiveData<Boolean>
        get() = _turnOffNotificationSound

    /**
     * Updates the LiveData and the stored value together; assigning LiveData.value must happen on
     * the main thread.
     */
    fun setTurnOffNotificationSound(value: Boolean) {
        _turnOffNotificationSound.value = value
        putMmkvValue("CLOSE_VOICE", value)
    }

    companion object {
        internal const val TAG = "ImManager"

        @get:JvmName("instance")
        val instance: ImManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImManager() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Call on the main thread, because fetchAndInitSdk writes LiveData values synchronously. The
     * custom type registration below finishes right away, while SDK init completes later, when the
     * config request returns.
     */
    fun init(context: Context) {
        // The application context outlives every Activity, so storing it in the singleton keeps no
        // screen alive.
        appContext = context.applicationContext
        fetchAndInitSdk()

        // Custom message types and the content classes they are parsed into
        listOf(
            Pair("IM:FriendNtf", FriendNtfMessageContent::class.java),
            Pair("IM:Friend:Card", FriendCardMessageContent::class.java),
            Pair(
                "IM:GRP:Expire:Notice",
                GroupExpireNoticeMessageContent::class.java
            ),
            Pair("IM:GRP:Send", GroupSendMessageContent::class.java),
            Pair("IM:GRP:Rob", GroupRobMessageContent::class.java),
            Pair("IM:GRP:Rob5", GroupRob5MessageContent::class.java),
            Pair("IM:GroupHelper", GroupHelperMessageContent::class.java),
            Pair("IM:GroupNotice", GroupNoticeMessageContent::class.java),
            Pair(
                "IM:GRP:RobEnd",
                GroupRedPacketEndMessageContent::class.java
            ),
            Pair(
                "IM:User:Flower:Expire",
                UserFlowerExpireMessageContent::class.java
            ),
            Pair(
                "IM:User:Flower:Expire5",
                UserFlowerExpire5MessageContent::class.java
            ),
            Pair("IM:User:Flower:Send", UserFlowerSendMessageContent::class.java),
            Pair(
                "IM:User:Flower:Send5",
                UserFlowerSend5MessageContent::class.java
            ),
            Pair("IM:NotFriend", NotFriendMessageContent::class.java),
            Pair("IM:Notice", NoticeMessageContent::class.java),
            Pair(
                "Wallet:Recharge",
                WalletRechargeMessageContent::class.java
            ),
            Pair(
                "Wallet:Withdraw",
                WalletWithdrawMessageContent::class.java
            ),
            Pair(
                "Im:User:Disable",
                UserDisableMessageContent::class.java
            ),
            Pair(
                "RC:InfoNtf",
                RCInfoNtfMessageContent::class.java
            ),
            Pair(
                "IM:Mix",
                GroupMixMessageContent::class.java
            ),
            Pair(
                "IM:User:Flower:Rob",
                UserFlowerReceiveMessageContent::class.java
            ),
            Pair(
                "IM:User:Flower:Rob5",
                UserFlowerReceive5MessageContent::class.java
            ),
            Pair("IM:Card", ImCardMessageContent::class.java),
            Pair(
                "IM:User:Flower:Expire:Notice",
                CustomUserFlowerExpireNoticeContent::class.java
            ),
            Pair("IM:GrpNtf", ImGroupNtfMessageContent::class.java),
            Pair(
                "IM:GRP:Expire5",
                CustomGrpExpireMessageContent::class.java
            ),
            Pair("IM:Dice", DiceMessageContent::class.java),
            Pair("RC:ContactNtf", RcContactNftMessageContent::class.java),
            Pair(
                "IM:Circle:Notice",
                CircleNoticeMessageContent::class.java
            ),
            Pair(
                "IM:Screenshot",
                ScreenshotMessageContent::class.java
            ),
            Pair(
                "IM:Tgs",
                TgsContentMessage::class.java
            ),
            Pair(
                "IM:Call",
                CustomImCallMessageContent::class.java
            ),
            Pair(
                "IM:GroupCall",
                CustomImCallMessageContent::class.java
            ),
        ).forEach { (messageType, messageContent) ->
            MessageConvertUtil.registerContentType(messageType, messageContent)
        }
    }

    /**
     * Runs the config fetch and SDK init again, for use when initState shows -1; it relies on the
     * context saved by init.
     */
    fun retryInit() {
        fetchAndInitSdk()
    }

    private fun fetchAndInitSdk() {
        // Reset first so that observers see the pending state again on a retry.
        _initState.value = 0
        // Without init there is no context, so setup fails at once instead of waiting on the
        // network.
        val context = appContext ?: run {
            _initState.value = -1
            return
        }
        // The lambda runs on the main thread because requestImAppId observes there, which is what
        // allows the direct LiveData writes below.
        requestImAppId { imAppId ->
            if (imAppId == null) {
                _initState.value = -1
                return@requestImAppId
            }
            // The decrypted app id string is parsed as an Int for initSDK, and a default
            // V2TIMSDKConfig is used.
            V2TIMManager.getInstance().initSDK(context, imAppId.toInt(), V2TIMSDKConfig())
            // The SDK listener is attached right after init, so connection and kick events reach
            // _loginStatus from the first connect onward.
            V2TIMManager.getInstance().addIMSDKListener(iMSDKListener)
            _initState.value = 1
        }

    }

    /**
     * Loads the common config, records imEncrypt, and passes the decrypted im field to onResult; a
     * request error passes null, which fetchAndInitSdk turns into initState -1.
     */
    private fun requestImAppId(onResult: (String?) -> Unit) {
        RxHttp.get("/pf/common/config")
            .toObservableResponse<AppConfig>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { config ->
                    imEncryptEnabled = config.imEncrypt == true
                    // imEncryptEnabled is set before onResult runs, so the encryption choice is
                    // already known when initState becomes 1.
                    onResult(decryptImAppId(config.im))
                },
                { onResult(null) }
            )
    }

    /**
     * Returns null for a null or blank field, when ImConfigCrypto.decrypt throws, or when it
     * returns blank, so every failure becomes the single null case the caller checks.
     */
    private fun decryptImAppId(im: String?): String? {
        if (im.isNullOrBlank()) return null
        return try {
            ImConfigCrypto.decrypt(im).takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Nothing here computes this count; it only holds what callers pass to setMsgCount.
     */
    private val _msgCount: MutableLiveData<Long> = MutableLiveData(0L)

    val msgCount: LiveData<Long>
        get() = _msgCount

    fun setMsgCount(value: Long) {
        _msgCount.value = value
    }

    /**
     * Given this so it can reach the listener lists; it is attached to the SDK only in
     * login(token).
     */
    internal val conversationListener: V2TIMConversationListener = ConversationListener(this)

    /**
     * Attached in login(token) with the same remove-then-add step as the other SDK listeners.
     */
    internal val friendListener: V2TIMFriendshipListener = FriendListener()

    /**
     * Posts the circle notice preview request and stores the result in circleNotice; errors are
     * ignored, so the state keeps its last value.
     */
    fun getCircleUnreadInfo() {
        RxHttp.postForm("/user/notice/preview/circle")
            .toObservableResponse<NoticeBean>()
            .handleNetworkErrors({
                circleNotice.value = it
            }, {})
            .subscribe()
    }

    /**
     * Compose state rather than LiveData, so composables that read it recompose when
     * getCircleUnreadInfo succeeds; null until then.
     */
    val circleNotice = mutableStateOf<NoticeBean?>(null)

    /**
     * Copy-on-write lists let a listener add or remove itself during a dispatch loop without a
     * ConcurrentModificationException, because each loop walks a snapshot. A listener added twice
     * fires twice.
     */
    private val mConnectionStatusListenerList = CopyOnWriteArrayList<OnConnectionStatusListener>()
    /**
     * Internal rather than private, so other code in the module can reach it; this file only adds
     * and removes entries.
     */
    internal val mConversationListenerList = CopyOnWriteArrayList<OnConversationListener>()
    internal val mOnMessageListenerList = CopyOnWriteArrayList<OnMessageListener>()
    internal val mOnMessageReadReceiptListener =
        CopyOnWriteArrayList<OnMessageReadReceiptListener>()

    /**
     * Built with this so it can reach the lists above; attached in login(token) and detached in
     * logout.
     */
    internal val advancedMsgListener: V2TIMAdvancedMsgListener = ImManagerAdvancedMsgListener(this)

    val loginStatus: LiveData<Int>
        get() = _loginStatus

    val initState: LiveData<Int>
        get() = _initState
    /**
     * Delivers the message to every registered message listener in registration order, on the
     * calling thread.
     */
    fun notify(message: BaseMessageBean) {
        mOnMessageListenerList.forEach { onMessageListener ->
            onMessageListener.onMessageReceive(message)
        }
    }

    private val iMSDKListener = object : V2TIMSDKListener() {
        // Maps SDK connection events onto _loginStatus: success gives 1, connecting gives 0, and
        // failure gives -1, with the code and error text dropped.
        override fun onConnectSuccess() {
            _loginStatus.value = 1
        }

        override fun onConnecting() {
            _loginStatus.value = 0
        }

        override fun onConnectFailed(code: Int, error: String?) {
            _loginStatus.value = -1
        }

        // Tears down in a fixed order: the floating call window, then the RTC session tied to the
        // visible Activity, then the kick dialog, which is shown only when an Activity is on
        // screen.
        override fun onKickedOffline() {
            FloatingWindowManager.dismissFloatingWindow()
            val disPlayActivity = ActivityStackManager.getSingleton().displayActivity
            RtcManager.instance.destroy(disPlayActivity)
            disPlayActivity?.let {
                UserKickedDialog(it).show()
            }
        }
    }

    interface OnLogoutListener {
        fun onLogoutSuccess()
        fun onLogoutError(code: Int, error: String)
    }

    /**
     * Conversation events for the mConversationListenerList entries; deletions arrive as
     * conversation id strings rather than conversation objects.
     */
    interface OnConversationListener {
        fun onConversationInfoUpdate(conversationInfoList: List<V2TIMConversation>)
        fun onConversationInfoAdd(conversationInfoList: List<V2TIMConversation>)
        fun onConversationInfoDelete(conversationInfoList: List<String>)
        fun onTotalUnreadMessageCountUpdate(count: Int)
    }

    interface OnConnectionStatusListener {
        fun onConnectionSuccess()
        fun onConnectionError(code: Int, error: String)
    }

    /**
     * Receives messages already converted to BaseMessageBean; a recall gives only the message id
     * and the user who recalled it.
     */
    interface OnMessageListener {
        fun onMessageReceive(message: BaseMessageBean)
        fun onMessageUpdate(message: BaseMessageBean)
        fun onMessageRecall(msgID: String, operateUser: V2TIMUserFullInfo)
    }

    interface OnMessageReadReceiptListener {
        fun onMessagesRead(receiptList: List<V2TIMMessageReceipt>)
    }

    /**
     * Asks the SDK directly instead of reading loginStatus, so it reflects the login state, not
     * the connection state that the LiveData tracks.
     */
    fun isLogin(): Boolean {
        return V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
    }

    /**
     * Detaches the message listener before the SDK logout. On success it moves to the next stored
     * account and logs out CircleImManager, only if init set a context, and then reports true; an
     * SDK error reports false and switches nothing.
     */
    fun logout(callback: (Boolean) -> Unit) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
        V2TIMManager.getInstance().logout(object : V2TIMCallback {

            override fun onSuccess() {
                appContext?.let { context ->
                    SwitchAccountManager.logoutCurrentAndLoadNext(context)
                    CircleImManager.logout()
                }
                callback(true)
            }

            override fun onError(code: Int, desc: String?) {
                callback(false)
            }
        })
    }

    /**
     * Plain login that reports only true or false; unlike login(token), it attaches no listeners
     * and tells no connection listeners.
     */
    fun login(userId: String, token: String, callback: (Boolean) -> Unit) {
        V2TIMManager.getInstance().login(
            userId,
            token,
            object : V2TIMCallback {
                override fun onSuccess() {
                    callback(true)
                }

                override fun onError(code: Int, desc: String?) {
                    callback(false)
                }
            })
    }

    /**
     * Logs in as the user held in stored user info. On success it attaches the three SDK listeners
     * and tells every connection listener; on failure it passes the error code and description to
     * them.
     */
    fun login(token: String) {
        val userInfo = getUserInfo()
        val userId: String? = userInfo?.id
        V2TIMManager.getInstance().login(userId, token, object : V2TIMCallback {
            override fun onSuccess() {
                // Each listener is removed before it is added, so repeated logins never register
                // it twice with the SDK.
                V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
                V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
                V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
                V2TIMManager.getConversationManager().addConversationListener(conversationListener)
                V2TIMManager.getFriendshipManager().removeFriendListener(friendListener)
                V2TIMManager.getFriendshipManager().addFriendListener(friendListener)
                mConnectionStatusListenerList.forEach { onConnectionListener ->
                    onConnectionListener.onConnectionSuccess()
                }
            }

            // A null description is replaced with a fixed fallback text before the listeners get
            // it.
            override fun onError(errorCode: Int, errorDesc: String?) {
                mConnectionStatusListenerList.forEach { onConnectionListener ->
                    onConnectionListener.onConnectionError(errorCode, errorDesc ?: "未知原因")
                }
            }
        })
    }

    fun addConnectionStatusListener(onConnectionListener: OnConnectionStatusListener) {
        mConnectionStatusListenerList.add(onConnectionListener)
    }

    fun removeConnectionStatusListener(onConnectionListener: OnConnectionStatusListener) {
        mConnectionStatusListenerList.remove(onConnectionListener)
    }

    fun addConversationListener(onConversationListener: OnConversationListener) {
        mConversationListenerList.add(onConversationListener)
    }

    fun removeConversationListener(onConversationListener: OnConversationListener) {
        mConversationListenerList.remove(onConversationListener)
    }

    fun addMessageListener(onMessageListener: OnMessageListener) {
        mOnMessageListenerList.add(onMessageListener)
    }

    fun removeMessageListener(onMessageListener: OnMessageListener) {
        mOnMessageListenerList.remove(onMessageListener)
    }

    fun addMessageReadReceiptListener(listener: OnMessageReadReceiptListener) {
        mOnMessageReadReceiptListener.add(listener)
    }

    fun removeMessageReadReceiptListener(listener: OnMessageReadReceiptListener) {
        mOnMessageReadReceiptListener.remove(listener)
    }

    /**
     * Passes the conversation to callback on success; errors are swallowed, so callback may never
     * run.
     */
    fun getConversation(conversationId: String, callback: (V2TIMConversation) -> Unit) {
        V2TIMManager.getConversationManager().getConversation(
            conversationId,
            object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(conversation: V2TIMConversation) {
                    callback(conversation)
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
    }

    /**
     * Emits at most one value and never completes, because awaitClose waits for cancellation;
     * collect it with first() or cancel it, and note that first() suspends forever if the lookup
     * fails.
     */
    fun getConversationAsFlow(conversationId: String): Flow<V2TIMConversation> = callbackFlow {
        getConversation(conversationId) { conversation ->
            trySend(conversation)
        }
        awaitClose { }
    }


    /**
     * Reports muted only when the receive option equals V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE. Groups
     * read it from group info and C2C chats from the C2C receive option; an empty result gives
     * false, and on error callback never runs.
     */
    fun getConversationMute(id: String, isGroup: Boolean, callback: (Boolean) -> Unit) {
        if (isGroup) {
            V2TIMManager.getGroupManager()
                .getGroupsInfo(mutableListOf(id), object : V2TIMValueCallback<MutableList<V2TIMGroupInfoResult>> {
                    override fun onSuccess(groupInfoResults: MutableList<V2TIMGroupInfoResult>?) {
                        val groupInfo = groupInfoResults?.firstOrNull()?.groupInfo
                        val isMuted = groupInfo?.recvOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
                        callback(isMuted)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
        } else {
            V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(
                mutableListOf(id),
                object : V2TIMValueCallback<MutableList<V2TIMReceiveMessageOptInfo>> {
                    override fun onSuccess(v2TIMReceiveMessageOptInfos: MutableList<V2TIMReceiveMessageOptInfo>?) {
                        val isMuted =
                            v2TIMReceiveMessageOptInfos?.firstOrNull()?.c2CReceiveMessageOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
                        callback(isMuted)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
        }
    }

    /**
     * Creates a sound message with read receipts on and sends it through sendMessage, which
     * returns the bean right away.
     */
    fun sendVoiceMessage(
        isGroup: Boolean = false,
        id: String, localPath: String,
        timestamp: Long,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        // timestamp is taken as milliseconds and integer-divided into whole seconds for the
        // duration, so 12500 becomes 12.
        val v2TIMMessage =
            V2TIMManager.getMessageManager().createSoundMessage(localPath, timestamp.toInt() / 1000)
        v2TIMMessage.setNeedReadReceipt(true)
        return sendMessage(id, isGroup, v2TIMMessage, onSuccessCallback, onErrorCallback)
    }

    /**
     * Sends the image, then sets width and height on the returned bean from the local file, read
     * as [width, height].
     */
    fun sendImageMessage(
        isGroup: Boolean = false,
        id: String, localPath: String,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        val v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(localPath)
        v2TIMMessage.setNeedReadReceipt(true)
        // The size goes only onto the bean returned to the caller; the callbacks get beans that
        // sendMessage parses separately, and this assignment does not touch them.
        val message = sendMessage(id, isGroup, v2TIMMessage, onSuccessCallback, onErrorCallback)
        if (message is ImageMessageBean) {
            val mediaSize = MediaSizeUtils.getMediaSize(localPath)
            message.imgWidth = mediaSize[0]
            message.imgHeight = mediaSize[1]
        }
        return message
    }

    /**
     * Builds a compressed thumbnail and reads the duration, creates an mp4 video message with read
     * receipts on, and sizes the returned bean from the thumbnail.
     */
    fun sendVideoMessage(
        isGroup: Boolean = false,
        id: String, localPath: String,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        val thumb: File =
            ImageUtils.compressImage(
                MyApplication.instance,
                ImageUtils.getVideoThumb(localPath)
            )
        // The video's own length in seconds
        val duration = MediaMetadataRetriever().run {
            // A missing or unparsable duration becomes 0, and release runs in also after the value
            // is read; dividing by 1000 turns 65300 into 65.
            setDataSource(localPath)
            (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L).also { release() }
        } / 1000
        val v2TIMMessage = V2TIMManager.getMessageManager()
            .createVideoMessage(localPath, "mp4", duration.toInt(), thumb.path)
        v2TIMMessage.setNeedReadReceipt(true)
        val message = sendMessage(id, isGroup, v2TIMMessage, onSuccessCallback, onErrorCallback)
        if (message is VideoMessageBean) {
            // Width and height come from the thumbnail file, not from the video.
            val mediaSize = MediaSizeUtils.getMediaSize(thumb.path)
            message.imgWidth = mediaSize[0]
            message.imgHeight = mediaSize[1]
        }
        return message
    }

    /**
     * The text goes out encrypted when imEncryptEnabled is set and encryption succeeds, otherwise
     * as plain text. A custom elem carries the sender's bubble id, and any reply data and
     * ciphertext ride in cloudCustomData.
     */
    fun sendTextMessage(
        isGroup: Boolean = false,
        id: String, inputText: String,
        referredMessage: ReplyPreviewBean? = null,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        // An encryption exception becomes null, so the message falls back to plain text instead of
        // failing.
        val encryptText = if (imEncryptEnabled) {
            try {
                ImConfigCrypto.encrypt(inputText)
            } catch (e: Exception) {
                null
            }
        } else null
        // When ciphertext exists, the visible text becomes a fixed placeholder, so the readable
        // content is present only under the tt key in cloudCustomData.
        val sendContent = if (encryptText != null) "你有一条新消息" else inputText
        val v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(sendContent)
        // The real bubble id is sent only for users whose vip is not 0; everyone else, and a
        // missing user, gets "0".
        val convBubbleId = getUserInfo()?.takeIf { it.vip != 0 }?.convBubbleId ?: "0"
        val textCustomElem = V2TIMCustomElem().apply {
            setData(toJson(mapOf("convBubbleId" to convBubbleId)).toByteArray())
        }
        // The custom elem is chained onto the text elem, so one message carries both.
        v2TIMMessage.textElem.appendElem(textCustomElem)

        val cloudData = HashMap<String, Any?>()
        referredMessage?.let { cloudData["messageReply"] = it }
        encryptText?.let { cloudData["tt"] = it }
        // cloudCustomData stays unset when there is neither a reply nor ciphertext; when both
        // exist, one JSON object holds messageReply and tt.
        if (cloudData.isNotEmpty()) {
            v2TIMMessage.cloudCustomData = toJson(cloudData)
        }
        v2TIMMessage.setNeedReadReceipt(true)
        return sendMessage(id, isGroup, v2TIMMessage, onSuccessCallback, onErrorCallback)
    }

    /**
     * Uses the same encryption, bubble and cloud data steps as sendTextMessage, but wraps the text
     * as an @ message and always sends it to a group.
     */
    fun sendAtTextMessage(
        atUserList: List<Triple<Int, String, String>>,
        id: String,
        inputText: String,
        referredMessage: ReplyPreviewBean? = null,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        val encryptText = if (imEncryptEnabled) {
            try {
                ImConfigCrypto.encrypt(inputText)
            } catch (e: Exception) {
                null
            }
        } else null
        val sendContent = if (encryptText != null) "你有一条新消息" else inputText
        val v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(sendContent)
        // Only the second element of each Triple is read, as the user id list for the @ mentions;
        // the other two elements are not used here.
        val atMessage = V2TIMManager.getMessageManager().createAtSignedGroupMessage(
            v2TIMMessage,
            atUserList.map { it.second }
        )
        val convBubbleId = getUserInfo()?.takeIf { it.vip != 0 }?.convBubbleId ?: "0"
        val textCustomElem = V2TIMCustomElem().apply {
            setData(toJson(mapOf("convBubbleId" to convBubbleId)).toByteArray())
        }
        atMessage.textElem.appendElem(textCustomElem)

        val cloudData = HashMap<String, Any?>()
        referredMessage?.let { cloudData["messageReply"] = it }
        encryptText?.let { cloudData["tt"] = it }
        if (cloudData.isNotEmpty()) {
            atMessage.cloudCustomData = toJson(cloudData)
        }
        atMessage.setNeedReadReceipt(true)
        // isGroup is fixed to true, so id is treated as a group id.
        return sendMessage(id, true, atMessage, onSuccessCallback, onErrorCallback)
    }

    /**
     * Attaches offline push info, hands the message to the SDK, and returns a bean parsed from the
     * local message at once. On success the callback gets a bean parsed from the sent message; on
     * error it gets one parsed from the original.
     */
    fun sendMessage(
        id: String, isGroup: Boolean, message: V2TIMMessage,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        val offlinePushInfo: V2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
        // For groups the push ext senderId is the group id; for C2C it is the current user's own
        // id.
        val senderId = if (isGroup) id else getUserInfo()?.id
        // conversationType is 2 for a group and 1 for a C2C chat in the push ext.
        offlinePushInfo.ext = toJson(
            mapOf(
                "senderId" to senderId,
                "conversationType" to if (isGroup) 2 else 1,
            )
        ).toByteArray()
        // The push title is the group name from GroupUtils, or for C2C the current user's own
        // username.
        offlinePushInfo.title = if (isGroup) GroupUtils[id] else getUserInfo()?.username
        // The push body is the message's conversationDigest().
        offlinePushInfo.desc = MessageConvertUtil.parseMessage(message).conversationDigest()
        // Exactly one of receiver and group id is non-null; priority 0 and onlineUserOnly false
        // are passed for every send.
        V2TIMManager.getMessageManager().sendMessage(
            message,
            if (isGroup) null else id,
            if (isGroup) id else null,
            0,
            false,
            offlinePushInfo,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                    onSuccessCallback(MessageConvertUtil.parseMessage(v2TIMMessage))
                }

                override fun onError(code: Int, desc: String?) {
                    onErrorCallback(MessageConvertUtil.parseMessage(message), code)
                }

                // Upload progress is not passed on to callers.
                override fun onProgress(progress: Int) {}
            })
        // Returned before the send finishes, so callers can show the message at once.
        return MessageConvertUtil.parseMessage(message)
    }

    // Wraps the payload as {"tt": <encrypted>} when IM encryption is enabled
    fun buildCustomMessageData(plainJson: String): ByteArray {
        val encryptText = if (imEncryptEnabled) {
            try {
                ImConfigCrypto.encrypt(plainJson)
            } catch (e: Exception) {
                null
            }
        } else null
        // If encryption is off or throws, the plain JSON bytes are sent instead.
        return if (encryptText != null) {
            toJson(mapOf("tt" to encryptText)).toByteArray()
        } else {
            plainJson.toByteArray()
        }
    }

    /**
     * Each flag maps straight onto the message; the defaults send it without a read receipt and
     * let it count toward the last message and the unread count.
     */
    fun sendCustomMessage(
        id: String,
        isGroup: Boolean,
        data: ByteArray,
        isNeedReadReceipt: Boolean = false,
        isExcludedFromLastMessage: Boolean = false,
        isExcludedFromUnreadCount: Boolean = false,
        onSuccessCallback: (BaseMessageBean) -> Unit,
        onErrorCallback: (BaseMessageBean, Int) -> Unit
    ): BaseMessageBean {
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(data)
        v2TIMMessage.setNeedReadReceipt(isNeedReadReceipt)
        v2TIMMessage.setExcludedFromLastMessage(isExcludedFromLastMessage)
        v2TIMMessage.isExcludedFromUnreadCount = isExcludedFromUnreadCount
        return sendMessage(id, isGroup, v2TIMMessage, onSuccessCallback, onErrorCallback)
    }

    fun startC2C(context: Context, userId: String, userName: String, img: String?=null) {
        C2CChatActivity.launch(context, userId, userName,img)
    }

    fun startGroup(context: Context, groupId: String, groupName: String, icon: String) {
        GroupChatActivity.launch(context, groupId, groupName, icon)
    }

    /**
     * Conversation ids use the group_ and c2c_ prefix form; with a null callback, pin failures go
     * unreported.
     */
    fun pinGroupConversation(groupId: String, isTop: Boolean) {
        V2TIMManager.getConversationManager().pinConversation("group_$groupId", isTop, null)
    }

    fun pinC2CConversation(userId: String, isTop: Boolean) {
        V2TIMManager.getConversationManager().pinConversation("c2c_$userId", isTop, null)
    }

    /**
     * One-shot flow of whether the C2C conversation is pinned: a null conversation reads as false,
     * an error emits nothing, and the flow never completes.
     */
    suspend fun getC2CConversationPinStateState(userId: String): Flow<Boolean> {
        return callbackFlow {
            V2TIMManager.getConversationManager().getConversation(
                "c2c_$userId",
                object : V2TIMValueCallback<V2TIMConversation> {
                    override fun onSuccess(conversation: V2TIMConversation?) {
                        trySend(conversation?.isPinned == true)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Same as the C2C version, applied to the group_ conversation id.
     */
    suspend fun getGroupConversationPinState(groupId: String): Flow<Boolean> {
        return callbackFlow {
            V2TIMManager.getConversationManager().getConversation(
                "group_$groupId",
                object : V2TIMValueCallback<V2TIMConversation> {
                    override fun onSuccess(conversation: V2TIMConversation?) {
                        trySend(conversation?.isPinned == true)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Wraps getConversationMute in a flow that emits once and stays open; an error emits nothing.
     */
    fun getC2CReceiveMessageOptState(userId: String): Flow<Boolean> = callbackFlow {
        getConversationMute(userId, false) { isMuted -> trySend(isMuted) }
        awaitClose { }
    }

    fun getGroupReceiveMessageOptState(groupId: String): Flow<Boolean> = callbackFlow {
        getConversationMute(groupId, true) { isMuted -> trySend(isMuted) }
        awaitClose { }
    }

    /**
     * true passes option 2 and false passes option 0; the SDK result is not reported.
     */
    fun setC2CReceiveMessageOpt(userId: String, value: Boolean) {
        val opt = if (value) 2 else 0
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(mutableListOf(userId), opt, null)
    }

    /**
     * Same mapping as the C2C setter, applied to one group.
     */
    fun setGroupReceiveMessageOpt(groupId: String, value: Boolean) {
        val opt = if (value) 2 else 0
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, opt, null)
    }

    /**
     * Clears the group's message history and reports true or false.
     */
    fun clearGroupHistoryMessage(groupId: String, onResultCallback: (Boolean) -> Unit) {
        V2TIMManager.getMessageManager()
            .clearGroupHistoryMessage(groupId, object : V2TIMCallback {
                override fun onSuccess() {
                    onResultCallback(true)
                }

                override fun onError(code: Int, desc: String?) {
                    onResultCallback(false)
                }
            })
    }

    /**
     * Clears the C2C history with userId and reports true or false.
     */
    fun clearC2CHistoryMessage(userId: String, onResultCallback: (Boolean) -> Unit) {
        V2TIMManager.getMessageManager()
            .clearC2CHistoryMessage(userId, object : V2TIMCallback {
                override fun onSuccess() {
                    onResultCallback(true)
                }

                override fun onError(code: Int, desc: String?) {
                    onResultCallback(false)
                }
            })
    }

    /**
     * Deletes the group_ conversation; the boolean reports the SDK outcome.
     */
    fun deleteGroupConversation(groupId: String, resultCallback: (Boolean) -> Unit) {
        val callM = object : V2TIMCallback {
            override fun onSuccess() {
                resultCallback(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback(false)
            }
        }
        V2TIMManager.getConversationManager().deleteConversation("group_${groupId}", callM)
    }

    /**
     * Deletes the c2c_ conversation; the boolean reports the SDK outcome.
     */
    fun deleteC2CConversation(userId: String, resultCallback: (Boolean) -> Unit) {
        val callM = object : V2TIMCallback {
            override fun onSuccess() {
                resultCallback(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback(false)
            }
        }
        V2TIMManager.getConversationManager().deleteConversation("c2c_${userId}", callM)
    }

    /**
     * Builds the group_ or c2c_ id and passes 0 for both the timestamp and sequence arguments; a
     * null resultCallback drops the result.
     */
    fun clearConversationUnreadCount(
        isGroup: Boolean,
        id: String,
        resultCallback: ((Boolean) -> Unit)? = null
    ) {
        val callM = object : V2TIMCallback {
            override fun onSuccess() {
                resultCallback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback?.invoke(false)
            }
        }
        V2TIMManager.getConversationManager()
            .cleanConversationUnreadMessageCount(if (isGroup) "group_${id}" else "c2c_${id}", 0, 0, callM)
    }

    /**
     * Marks the one conversation with the fold mark type, turned on with true; the boolean reports
     * the SDK outcome.
     */
    fun setConversationTag(
        isGroup: Boolean,
        id: String,
        tag: String,
        resultCallback: ((Boolean) -> Unit)? = null
    ) {
        val cb = object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
            override fun onSuccess(results: List<V2TIMConversationOperationResult>?) {
                resultCallback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback?.invoke(false)
            }
        }
        V2TIMManager.getConversationManager()
            .markConversation(listOf(if (isGroup) "group_${id}" else "c2c_${id}"), V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_FOLD.toLong(), true, cb)
    }

    /**
     * Creates a conversation group named tag that holds the ids of the given conversations.
     */
    fun setConversationGroup(
        list: List<V2TIMConversation>,
        tag: String,
        resultCallback: ((Boolean) -> Unit)? = null
    ) {
        val cb = object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
            override fun onSuccess(results: List<V2TIMConversationOperationResult>?) {
                resultCallback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback?.invoke(false)
            }
        }
        V2TIMManager.getConversationManager().createConversationGroup(tag, list.map { it.conversationID }, cb)
    }

    /**
     * Adds one group_ or c2c_ conversation to the existing conversation group tag.
     */
    fun addConversationToGroup(
        isGroup: Boolean,
        id: String,
        tag: String,
        resultCallback: ((Boolean) -> Unit)? = null
    ) {
        val cb = object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
            override fun onSuccess(results: List<V2TIMConversationOperationResult>?) {
                resultCallback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                resultCallback?.invoke(false)
            }
        }
        V2TIMManager.getConversationManager().addConversationsToGroup(tag,
            listOf(
                if (isGroup) "group_${id}" else "c2c_${id}",
            ), cb
        )
    }

    /**
     * Writes a one-character text message into local storage as a C2C message from the current
     * user in the chat with id; nothing is sent to the other side.
     */
    fun insertConversation(id: String, resultCallback: ((Boolean) -> Unit)? = null) {
        val message = V2TIMManager.getMessageManager().createTextMessage("`")
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
            message, id, getUserInfo()?.id, object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(insertedMessage: V2TIMMessage?) {
                    resultCallback?.invoke(true)
                }

                override fun onError(code: Int, desc: String?) {
                    resultCallback?.invoke(false)
                }
            }
        )
    }

    /**
     * Looks in the current account's friend table first; only when that misses and groupId is
     * given does it try the group member table, and otherwise it returns null.
     */
    suspend fun getUserInfo(userId: String, groupId: String? = null): ImUserInfo? {
        val friend =
            AppDatabase.getDatabase(MyApplication.instance).getFriendDao().getFriend(userId, SwitchAccountManager.getCurrent()?.userId ?: "")
        val userInfo = if (friend != null) {
            // A null friend head becomes an empty string; the remark is passed along with the
            // username.
            ImUserInfo(userId, friend.username, friend.head ?: "", friend.remark)
        } else {
            groupId?.let {
                AppDatabase.getDatabase(MyApplication.instance).groupMember().getGroupMember(userId, it)
                    ?.let { ImUserInfo(userId, it.username, it.head, it.groupRemark) }
            }
        }
        return userInfo
    }

    /**
     * Same lookup as the suspend getUserInfo, but the DAO calls run on whatever thread calls this.
     */
    fun getUserInfo2(userId: String, groupId: String? = null): ImUserInfo? {
        val friend =
            AppDatabase.getDatabase(MyApplication.instance).getFriendDao().getFriend(userId, SwitchAccountManager.getCurrent()?.userId ?: "")
        val userInfo = if (friend != null) {
            ImUserInfo(userId, friend.username, friend.head ?: "", friend.remark)
        } else {
            groupId?.let {
                AppDatabase.getDatabase(MyApplication.instance).groupMember().getGroupMember(userId, it)
                    ?.let { ImUserInfo(userId, it.username, it.head, it.groupRemark) }
            }
        }
        return userInfo
    }

    /**
     * Reads the group from the local table only; null when it is not stored.
     */
    suspend fun getGroupInfo(id: String): GroupEntity? {
        return AppDatabase.getDatabase(MyApplication.instance).groupDao().getGroupById(id)
    }

    /**
     * Sends read receipts only for messages from others that ask for one and are unread or in a
     * group; group messages pass even when isRead is true. For an own message, a read C2C message
     * and a read group message, only the group one is sent. With nothing to send, callback gets
     * true without an SDK call.
     */
    fun setAsRed(messages: List<BaseMessageBean>, callback: ((Boolean) -> Unit)? = null) {
        val unreadMessageList = messages
            .filter { it.isSelf.not() && it.isNeedReadReceipt && (it.isRead.not() || it.isGroup) }
            .map { it.v2TIMMessage }
        if (unreadMessageList.isEmpty()) {
            callback?.invoke(true)
            return
        }
        val callbackType = object : V2TIMCallback {
            override fun onSuccess() {
                callback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.invoke(false)
            }
        }
        V2TIMManager.getMessageManager().sendMessageReadReceipts(
            unreadMessageList,
            callbackType
        )
    }

    /**
     * Deletes one message and reports the SDK outcome through the optional callback.
     */
    fun deleteHistoryMessage(message: V2TIMMessage, callback: ((Boolean) -> Unit)? = null) {
        V2TIMManager.getMessageManager().deleteMessages(
            listOf(message),
            object : V2TIMCallback {
                override fun onSuccess() {
                    callback?.invoke(true)
                }

                override fun onError(code: Int, desc: String?) {
                    callback?.invoke(false)
                }
            }
        )
    }

    /**
     * Deletes the given messages in one SDK call; the boolean reports the outcome.
     */
    fun deleteHistoryMessage(
        messages: List<V2TIMMessage>,
        conversationId: String,
        isGroup: Boolean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        V2TIMManager.getMessageManager().deleteMessages(
            messages,
            object : V2TIMCallback {
                override fun onSuccess() {
                    callback?.invoke(true)
                }

                override fun onError(code: Int, desc: String?) {
                    callback?.invoke(false)
                }
            }
        )
    }

    /**
     * Revokes the message through the SDK and reports true or false.
     */
    fun recallMessage(
        message: V2TIMMessage,
        sendUserName: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        V2TIMManager.getMessageManager().revokeMessage(message, object : V2TIMCallback {
            override fun onSuccess() {
                callback?.invoke(true)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.invoke(false)
            }
        })
    }

    /**
     * One-shot flow of one page of keyword matches, optionally limited to one conversation; an
     * error emits an empty list, and the flow stays open until cancelled.
     */
    fun searchLocalMessage(
        searchContent: String,
        conversationId: String?,
        pageIndex: Int
    ): Flow<List<V2TIMMessageSearchResultItem>> {
        return callbackFlow {
            val searchParam = V2TIMMessageSearchParam()
            searchParam.setKeywordList(listOf(searchContent))
            searchParam.setConversationID(conversationId)
            searchParam.setPageIndex(pageIndex)
            V2TIMManager.getMessageManager().searchLocalMessages(
                searchParam,
                object : V2TIMValueCallback<V2TIMMessageSearchResult> {
                    override fun onSuccess(result: V2TIMMessageSearchResult?) {
                        trySend(result?.messageSearchResultItems ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                })
            awaitClose { }
        }
    }

    /**
     * 搜索本地媒体
     */
    fun searchLocalMedia(
        conversationId: String,
        pageIndex: Int
    ): Flow<List<V2TIMMessageSearchResultItem>> {
        // No keyword is set, so every image and video message of the conversation matches, one
        // page per call.
        return callbackFlow {
            val searchParam = V2TIMMessageSearchParam()
            searchParam.setConversationID(conversationId)
            searchParam.setMessageTypeList(
                listOf(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO)
            )
            searchParam.setPageIndex(pageIndex)
            V2TIMManager.getMessageManager().searchLocalMessages(
                searchParam,
                object : V2TIMValueCallback<V2TIMMessageSearchResult> {
                    override fun onSuccess(result: V2TIMMessageSearchResult?) {
                        trySend(result?.messageSearchResultItems ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Sends the given messages as one merged message. The list is sorted newest first by
     * timestamp; the title is a fixed group label, or the current user's own username, plus a
     * fixed suffix; a fallback text is given for clients that cannot show merged messages.
     */
    fun mergeMessage(
        messageList: List<ForwardMessageBean>,
        targetId: String,
        isGroup: Boolean,
        successCallback: (BaseMessageBean) -> Unit,
        errorCallback: (BaseMessageBean, Int) -> Unit,
    ): BaseMessageBean {
        val sortedList = messageList.sortedByDescending { it.message.v2TIMMessage.timestamp }
        val list = sortedList.map { it.message.v2TIMMessage }
        val dehead = if (isGroup) "群聊"
                        else getUserInfo()?.username
        val title = dehead + "的聊天记录"
        // The abstract lists the five newest entries as sender：digest; with 8 messages, the 3
        // oldest appear only inside the merged body.
        val abstractList = sortedList.take(5).map { "${it.message.sendUserName}：${it.message.conversationDigest()}" }
        return sendMessage(
            targetId,
            isGroup,
            V2TIMManager.getMessageManager().createMergerMessage(list, title, abstractList, "请升级最新版本查看合并消息"),
            successCallback,
            errorCallback,
        )
    }

    /**
     * Requests one page of at most 100 group members for the message, passing filter 0 and
     * starting sequence 0; errors are swallowed, so callback may never run.
     */
    fun getGroupMessageReadDetail(
        v2TIMMessage: V2TIMMessage,
        callback: (List<V2TIMGroupMemberInfo>) -> Unit
    ) {
        V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
            v2TIMMessage,
            0,
            0L,
            100,
            object : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
                override fun onSuccess(result: V2TIMGroupMessageReadMemberList?) {
                    callback(result?.memberInfoList ?: emptyList())
                }

                override fun onError(code: Int, desc: String?) {
                }
            }
        )
    }

    /**
     * Flow form of the same request; an error emits an empty list, and the flow stays open until
     * cancelled.
     */
    fun getGroupMessageReadDetailAsFlow(v2TIMMessage: V2TIMMessage): Flow<List<V2TIMGroupMemberInfo>> {
        return callbackFlow {
            V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
                v2TIMMessage,
                0,
                0L,
                100,
                object : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
                    override fun onSuccess(result: V2TIMGroupMessageReadMemberList?) {
                        trySend(result?.memberInfoList ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                }
            )
            awaitClose { }
        }
    }

    /**
     * Fetches one page of at most 100 conversations starting at 0; later pages are never
     * requested, and an error emits an empty list.
     */
    fun getConversationList(): Flow<List<V2TIMConversation>> {
        return callbackFlow {
            V2TIMManager.getConversationManager().getConversationList(
                0L,
                100,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult?) {
                        trySend(result?.conversationList ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Each read calls getConversationList, so every access builds a new flow and runs a new SDK
     * query; the JvmName keeps the getter from clashing with getConversationList() on the JVM.
     */
    val conversationList: Flow<List<V2TIMConversation>>
        @JvmName("conversationListFlow") get() = getConversationList()

    /**
     * Parses each SDK message in turn, so the result keeps the input's size and order.
     */
    fun convertMessages(messages: List<V2TIMMessage>): List<BaseMessageBean> =
        messages.map { MessageConvertUtil.parseMessage(it) }

    /**
     * Same paging as getConversationList, limited to group conversations.
     */
    fun getGroupConversationList(): Flow<List<V2TIMConversation>> {
        return callbackFlow {
            val filter = V2TIMConversationListFilter()
            filter.setConversationType(V2TIMConversation.V2TIM_GROUP)
            V2TIMManager.getConversationManager().getConversationListByFilter(
                filter,
                0L,
                100,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult?) {
                        trySend(result?.conversationList ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Lists at most 100 conversations from the conversation group groupName.
     */
    fun getConversationListByGroupName(groupName: String): Flow<List<V2TIMConversation>> {
        return callbackFlow {
            val filter = V2TIMConversationListFilter()
            filter.setConversationGroup(groupName)
            V2TIMManager.getConversationManager().getConversationListByFilter(
                filter,
                0L,
                100,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(result: V2TIMConversationResult?) {
                        trySend(result?.conversationList ?: emptyList())
                    }

                    override fun onError(code: Int, desc: String?) {
                        trySend(emptyList())
                    }
                })
            awaitClose { }
        }
    }


    /**
     * Clears history for each conversation in the first page of getConversationList; first() takes
     * one emission and then cancels the flow. Conversations with a userID are cleared as C2C
     * chats, the rest as groups, and the results are ignored.
     */
    fun clearAllHistory() {
        GlobalScope.launch(Dispatchers.Default) {
            val conversationList = getConversationList().first()
            conversationList.forEach {
                if (it.userID != null) {
                    clearC2CHistoryMessage(it.userID) { }
                } else {
                    clearGroupHistoryMessage(
                        it.groupID
                    ) { }
                }
            }
        }
    }

    /**
     * Emits the first group info result; an empty result or an error emits nothing, and the flow
     * never completes.
     */
    fun getGroup(groupId: String): Flow<V2TIMGroupInfoResult> =
        callbackFlow {
            V2TIMManager.getGroupManager().getGroupsInfo(
                listOf(groupId),
                object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                    override fun onSuccess(results: List<V2TIMGroupInfoResult>?) {
                        results?.firstOrNull()?.let { trySend(it) }
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
            awaitClose { }
        }

    /**
     * Emits the first user profile returned; an empty result or an error emits nothing, and the
     * flow never completes.
     */
    fun getUser(userId: String): Flow<V2TIMUserFullInfo> {
        return callbackFlow {
            V2TIMManager.getInstance().getUsersInfo(
                listOf(userId),
                object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                    override fun onSuccess(results: List<V2TIMUserFullInfo>?) {
                        results?.firstOrNull()?.let { trySend(it) }
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
            awaitClose { }
        }
    }

    /**
     * Emits the first friend info result; an empty result or an error emits nothing, and the flow
     * never completes.
     */
    fun getFriend(userId: String): Flow<V2TIMFriendInfoResult> {
        return callbackFlow {
            V2TIMManager.getFriendshipManager().getFriendsInfo(
                listOf(userId),
                object : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
                    override fun onSuccess(results: List<V2TIMFriendInfoResult>?) {
                        results?.firstOrNull()?.let { trySend(it) }
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
            awaitClose { }
        }
    }

    /**
     * A forward message is built for each target. callback runs once per target, on success or
     * failure, so it fires conversationList.size times and never for an empty list.
     */
    fun massMessage(
        message: BaseMessageBean,
        conversationList: List<Pair<String, Boolean>>,
        callback: () -> Unit
    ) {
        conversationList.forEach {
            // A new forward message is created for each target from the same source message, and
            // each send runs on its own, so callbacks may arrive in any order.
            val v2TIMMessage = V2TIMManager.getMessageManager().createForwardMessage(message.v2TIMMessage)
            sendMessage(it.first, it.second, v2TIMMessage,
                { callback() },
                { _, _ -> callback() })
        }
    }


}

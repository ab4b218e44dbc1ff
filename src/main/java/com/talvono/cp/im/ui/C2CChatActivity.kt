/*
 * Runs a one-to-one chat screen. onCreate reads the peer id, name, avatar, search message and
 * timestamp from the intent and hands them to the view model. It also records the chat in
 * ChatManager and registers for EventBus events, which are filtered by peer or conversation id
 * before reaching the view model. ChatContent observes the view model's LiveData and builds the
 * Compose layout, with LaunchedEffects that keep scroll position, read state, video playback and
 * panel visibility in step with the list. ChatMessageItem picks one row renderer per message by
 * state and type. The EventBus registration in onCreate is undone in onDestroy.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelLazy
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.allowHardware
import com.talvono.cp.R
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.ClearMessageEvent
import com.talvono.cp.event.ClickPrivateRedPacketEvent
import com.talvono.cp.event.ClickReferredMessageEvent
import com.talvono.cp.event.RefreshBgEvent
import com.talvono.cp.event.RefreshEmojiList
import com.talvono.cp.event.RefreshRedPacketStatus
import com.talvono.cp.event.SetFriendRemarkEvent
import com.talvono.cp.event.ResendMessageEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.ChatManager
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.widget.AnyPopDialog
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One-to-one chat, the twin of [GroupChatActivity]: history pages, sending, the long-press menus,
 * multi-select, emoji, voice, private red packets and transfers, and voice/video calls.
 */
class C2CChatActivity : BaseChatActivity() {

    /**
     * ViewModelLazy creates the view model on first access and caches it. The first access is in
     * onCreate, where userId is handed over. The store, factory and creation extras all come from
     * providers built around this activity.
     */
    val viewModel by ViewModelLazy(
        ChatC2CViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this),
        ViewModelCreationExtrasProducer(null, this)
    )
    /**
     * Holds the peer id from the "userId" extra, or an empty string when the extra is missing.
     * Being lateinit, any read before onCreate assigns it throws
     * UninitializedPropertyAccessException, and the ClearMessageEvent and SetFriendRemarkEvent
     * handlers both read it.
     */
    lateinit var userId: String

    /** menuList feeds the bottom menu panel, and menuList2 the input widget. */
    private val menuList: List<Pair<String, Int>> = listOf(
        "照片" to R.mipmap.ic_more_picture,
        "拍摄" to R.mipmap.ic_more_camera,
        "红包" to R.mipmap.ic_more_red_packet,
        "转账" to R.mipmap.ic_more_transter,
        "语音通话" to R.mipmap.ic_more_call,
        "名片" to R.mipmap.ic_share_friend_card,
    )
    /**
     * Holds the first four entries of menuList with alternate icons. The last two entries of
     * menuList have no counterpart here.
     */
    private val menuList2: List<Pair<String, Int>> = listOf(
        "照片" to R.mipmap.ic_more_picture_2,
        "拍摄" to R.mipmap.ic_more_camera_2,
        "红包" to R.mipmap.ic_more_red_packet_2,
        "转账" to R.mipmap.ic_more_transter_2,
    )

    /**
     * Clears the in-memory list only when the event is not for a group and its target is this
     * peer. A group event with the same id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClearMessageEvent) {
        if (!event.isGroup && event.targetId == userId) viewModel.messageList.clear()
    }

    /**
     * Reloads the emoji list whenever another screen reports that it changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEmojiList) {
        viewModel.getEmojiList()
    }

    //更新红包状态
    @Subscribe
    fun onEvent(event: RefreshRedPacketStatus) {
        // No threadMode is given, so EventBus's default POSTING mode calls this on the posting
        // thread. The id and status are passed on with no conversation check.
        viewModel.updateRedPacket(event.id, event.status)
    }

    //点击私聊红包
    @Subscribe
    fun onEvent(event: ClickPrivateRedPacketEvent) {
        // the card is given the conversation id (c2c_...) as its target
        if (event.targetId == viewModel.conversationId) viewModel.privateDetail(event.redPacketId)
    }

    //重发消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResendMessageEvent) {
        // Matches on the message's conversationId rather than on userId, so only failed messages
        // of this conversation are resent here.
        if (event.message.conversationId == viewModel.conversationId) viewModel.resendMessage(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClickReferredMessageEvent) {
        // Reads the quoted original from the event's message. ChatContent keys a scroll effect on
        // viewModel.clickReferredMessage, which is the path by which a tapped quote can move the
        // list.
        if (event.message.conversationId == viewModel.conversationId) {
            viewModel.setClickReferredMessage(event.message.originMsg.value)
        }
    }

    // A new friend remark becomes the title, which shows the remark before the name.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SetFriendRemarkEvent) {
        // Ignores remarks set for anyone but this peer.
        if (event.userId == userId) viewModel.setRemark(event.remark)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshBgEvent) {
        // Uses convBgImg from the stored user info, or an empty string when the info or the field
        // is null. ChatContent treats an empty background as no image and draws the flat fill
        // instead.
        viewModel.setBg(getUserInfo()?.convBgImg ?: "")
    }

    /**
     * Screenshots and screen recordings share one sender, told apart by the argument: 1 here and 2
     * for a recording.
     */
    override fun onScreenshotTaken() {
        viewModel.sendScreenshotMessage(1)
    }

    override fun onScreenRecorded() {
        viewModel.sendScreenshotMessage(2)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the background is read again each time the screen comes back
        // into view.
        viewModel.initChatBg()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only on exit, so the peer's unread count is also cleared when
        // another screen covers this one.
        ImManager.instance.clearConversationUnreadCount(false, userId, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; without it, EventBus would keep a reference to
        // the destroyed activity and keep calling its handlers.
        EventBus.getDefault().unregister(this)
        // Resets the chat-type flag and the id that onCreate set, so ChatManager no longer reports
        // this peer as the open chat.
        ChatManager.setGroup(null)
        ChatManager.setId(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops the window from fitting system bars, so the layout draws behind them. The insets
        // are then applied by hand through navigationBarsPadding and imePadding in ChatContent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        EventBus.getDefault().register(this)
        enableEdgeToEdge()
        // Assigns userId before the view model, ChatManager and the database lookup use it. A
        // missing extra yields an empty id rather than a crash.
        userId = intent.getStringExtra("userId") ?: ""
        viewModel.userId = userId
        ChatManager.setGroup(false)
        ChatManager.setId(userId)
        // A missing name becomes an empty string. The avatar is set only when the extra exists, so
        // otherwise the view model keeps whatever img it already holds.
        viewModel.setName(intent.getStringExtra("userName") ?: "")
        intent.getStringExtra("img")?.let { viewModel.setImg(it) }
        viewModel.getEmojiList()
        viewModel.init()
        // The friend record fills the peer at once; the server profile refreshes it.
        lifecycleScope.launch(Dispatchers.IO) {
            // Looks the friend up on the IO dispatcher by peer id and current user id, using an
            // empty string when there is no user info. The result may be null and is passed to
            // loadChatPeer on Main either way. lifecycleScope cancels the lookup if the activity
            // is destroyed first.
            val friend: com.talvono.cp.result.MyFriendResult? = AppDatabase.getDatabase(this@C2CChatActivity)
                .getFriendDao().getFriend(userId, getUserInfo()?.id ?: "")
            withContext(Dispatchers.Main) { loadChatPeer(this@C2CChatActivity, friend) }
        }
        viewModel.getUserInfo()
        // Uses a safe cast, so a missing extra or one of another type yields null.
        val searchMessage: V2TIMMessage? = intent.getSerializableExtra("searchMessage") as? V2TIMMessage
        viewModel.setSearchMessage(searchMessage)
        // Reads 0 when no timestamp was sent. The launcher adds the extra only for a non-null
        // value, so null and 0 end up the same.
        viewModel.timestamp = intent.getLongExtra("timestamp", 0)
        // Opening at a searched message, or at any positive timestamp, sets isLast to false. A
        // plain launch with neither leaves isLast at the view model's own value.
        if (searchMessage != null || viewModel.timestamp > 0) viewModel.isLast = false
        // Each non-empty id opens the red packet detail screen once. Clearing it afterwards
        // matters because LiveData redelivers its latest value to a new observer, for example
        // after recreation, which would otherwise open the detail screen again.
        viewModel.privateRobSuccess.observe(this, LifecycleObserverAdapter {
            it as String?
            if (!it.isNullOrEmpty()) {
                RedPacketDetailActivity.launch(this, it, false)
                viewModel.clearPrivateRobSuccess()
            }
        })
        // Every detail result goes to RedPacketClickManager with the fragment manager and three
        // actions, each built around this activity and that result.
        viewModel.detailResult.observe(this, LifecycleObserverAdapter {
            it as com.talvono.cp.result.PrivateRedPacketDetailResult
            RedPacketClickManager.privateRedPacket(
                it,
                supportFragmentManager,
                PrivateRobAction(this, it),
                OpenRedPacketDetailAction(this, it),
                InsertRedPacketAction(this, it),
            )
        })
        // Everything drawn on screen comes from ChatContent. The view model's LiveData is the only
        // state shared with the code above.
        setContent {
            ChatContent()
        }
    }

    /**
     * Builds the whole screen as a Box of layers: a background image or fill, a column holding the
     * title, message list and input or multi-select bar, then optional overlays. The overlays are
     * the new-message popup, the bottom menu or emoji panel, the voice animation, the call dialog
     * and a dialog widget from the view model. Keyboard and panel states are shared between the
     * effects, the input widget and the tap handler, so changing one can hide another.
     */
    @Composable
    private fun ChatContent() {
        val scope = rememberCoroutineScope()
        val controller = LocalSoftwareKeyboardController.current
        val density = LocalDensity.current
        val listState = rememberLazyListState()
        // Reads the list directly rather than through observeAsState. The effects below key on its
        // size, and the event handlers clear it in place.
        val messageList = viewModel.messageList
        val nameState = viewModel.name.observeAsState("")
        val imgState = viewModel.img.observeAsState("")
        val remarkState = viewModel.remark.observeAsState("")
        val textState = viewModel.text.observeAsState(TextFieldValue())
        val text by textState
        val referredMessage by viewModel.referredMessageState.observeAsState()
        val selectedMessageState = viewModel.selectedMessage.observeAsState(null)
        val selectedMessage by selectedMessageState
        val clickReferredMessage = viewModel.clickReferredMessage.observeAsState()
        val myEmojiList by viewModel.myEmojiList.observeAsState(listOf())
        val unReadCount by viewModel.unreadCount.observeAsState(0)
        val chatBg by viewModel.chatBg.observeAsState()
        val dialogWidget by viewModel.dialogWidgetConfig.observeAsState(null)
        val isShowCallDialog by viewModel.isShowCallDialog.observeAsState(false)
        val callResult = viewModel.callResult.observeAsState(0)
        // Starts as false until the keyboard's visibility is first reported.
        val isShowKeyboardState = isShowKeyboard.observeAsState(false)
        val isShowKeyboard by isShowKeyboardState
        // rememberSaveable keeps the menu and emoji panel flags across recreation. The voice flags
        // below use plain remember, so they reset.
        val isShowBottomMenu = rememberSaveable(init = BottomMenuStateFactory)
        val isShowBottomEmoji = rememberSaveable(init = BottomEmojiStateFactory)
        val isShowVoice = remember { mutableStateOf(false) }
        val isVoiceCancelState = remember { mutableStateOf(false) }
        val isVoiceCancel by isVoiceCancelState
        // Uses -1 to mean the popup is hidden; any other value shows it.
        val newMessagePopupState = isShowNewMessagePopup.observeAsState(-1)
        val newMessagePopup by newMessagePopupState
        val oldFirstVisibleItemIndex = rememberSaveable(init = FirstVisibleItemIndexStateFactory)
        val lastVisibleIndex = remember { mutableStateOf(-1) }
        val lastVisibleRatio = remember { mutableStateOf(0f) }
        // Kept in a plain HashMap rather than snapshot state, so writing row heights never
        // triggers recomposition. It is shared with ChatMessageList together with scrollHeight.
        val itemHeight = remember { HashMap<Int, Int>() }
        val scrollHeight = remember { mutableIntStateOf(0) }
        // Updated by onGloballyPositioned on the list, and used only to place the new-message
        // popup against the list's bottom edge.
        val listPositionState = remember { mutableStateOf(Offset.Zero) }
        val listPosition by listPositionState
        val listHeightState = remember { mutableIntStateOf(0) }
        val listHeight by listHeightState

        // With Unit as the key, this effect and the next start once and run until ChatContent
        // leaves the composition. They are not restarted when the list or its state changes.
        LaunchedEffect(Unit) {
            syncMessageReadState(listState, messageList, lastVisibleIndex, lastVisibleRatio, newMessagePopupState)
        }
        LaunchedEffect(Unit) {
            observeScroll(listState, this@C2CChatActivity, messageList, oldFirstVisibleItemIndex, newMessagePopupState)
        }
        // Restarts, cancelling the previous run, each time scrolling starts or stops.
        LaunchedEffect(listState.isScrollInProgress) {
            syncScrollState(this@C2CChatActivity, listState, messageList, lastVisibleIndex, lastVisibleRatio)
        }
        // Re-syncs video playback whenever the number of messages changes, for example when a page
        // loads or a message arrives.
        LaunchedEffect(messageList.size) {
            syncPlayVideos(this@C2CChatActivity, listState, messageList)
        }
        // Rows write scrollHeight, and each new value restarts this effect, which scrolls by it
        // and updates the last-visible index and ratio.
        LaunchedEffect(scrollHeight.intValue) {
            scrollByHeight(listState, scrollHeight, lastVisibleIndex, lastVisibleRatio)
        }
        LaunchedEffect(clickReferredMessage.value) {
            scrollToClickReferredMessage(messageList, listState, clickReferredMessage, lastVisibleIndex, lastVisibleRatio)
        }
        // Any change to the keyboard, menu or emoji state restarts this effect. A change arriving
        // during the delay cancels the pending restore, so only the last one runs.
        LaunchedEffect(isShowKeyboard, isShowBottomMenu.value, isShowBottomEmoji.value) {
            restoreLastVisibleStateAfterDelay(listState, lastVisibleIndex, lastVisibleRatio)
        }
        LaunchedEffect(isShowKeyboard) {
            hideBottomPanelsIfKeyboardShown(isShowKeyboardState, isShowBottomMenu, isShowBottomEmoji)
        }
        // Entering or leaving multi-select resets the keyboard and both bottom panels.
        LaunchedEffect(selectedMessage) {
            resetForwardMenu(controller, selectedMessageState, isShowBottomMenu, isShowBottomEmoji)
        }
        // callResult starts at 0, and a change of its value is what starts a call.
        LaunchedEffect(callResult.value) {
            startCallIfRequested(this@C2CChatActivity, callResult, remarkState, nameState, imgState)
        }
        // The system back button and the title's back arrow use the same handler type, so both
        // behave alike in multi-select.
        BackHandler(onBack = MultipleChoiceBackHandler(this, selectedMessageState))

        Box(modifier = Modifier.fillMaxSize()) {
            if (!chatBg.isNullOrEmpty()) {
                // The loader is built once while a background is shown, with hardware bitmaps
                // turned off. Because remember sits inside the branch, clearing the background
                // drops the loader, and a later background builds a new one.
                val bg = remember { ImageLoader.Builder(this@C2CChatActivity).allowHardware(false).build() }
                AsyncImage(
                    model = chatBg,
                    contentDescription = null,
                    imageLoader = bg,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Draws a flat fill when chatBg is null or empty.
                Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF2F2F2)))
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) { detectTapDismiss(controller, isShowBottomMenu, isShowBottomEmoji) }
            ) {
                ChatTitleWidget(
                    isMultipleSelection = selectedMessage != null,
                    headImg = imgState.value,
                    title = remarkState.value.ifEmpty { nameState.value }.truncation(10),
                    unreadCount = unReadCount,
                    onBackClick = MultipleChoiceBackHandler(this@C2CChatActivity, selectedMessageState),
                    onMoreClick = ChatInfoOpener(this@C2CChatActivity),
                )
                // weight(1f) gives the list all the height left between the title and the bottom
                // bar.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .onGloballyPositioned(ListPositionAndHeightUpdater(listPositionState, listHeightState)),
                    state = listState,
                    contentPadding = PaddingValues(vertical = 12.dp),
                    content = ChatMessageList(messageList, itemHeight, scrollHeight, this@C2CChatActivity, imgState)
                )
                // Multi-select replaces the input bar entirely, so sending is unavailable while
                // any selection exists.
                if (selectedMessage == null) {
                    // The first true case wins, so the menu outranks the emoji panel, which
                    // outranks the keyboard. With a known keyboard height the pixels become dp;
                    // for example 840 px at density 2.625 gives 320 dp. Otherwise imePadding
                    // follows the IME insets.
                    val inputModifier = when {
                        isShowBottomMenu.value -> Modifier.padding(bottom = 244.dp).navigationBarsPadding()
                        isShowBottomEmoji.value -> Modifier.padding(bottom = 291.dp).navigationBarsPadding()
                        isShowKeyboard -> if (keyboardHeight > 0) {
                            Modifier.padding(bottom = with(density) { keyboardHeight.toDp() }).navigationBarsPadding()
                        } else {
                            Modifier.imePadding().navigationBarsPadding()
                        }
                        else -> Modifier.navigationBarsPadding()
                    }
                    ImBottomInputWidget(
                        inputModifier,
                        text,
                        ChatTextChanged(this@C2CChatActivity),
                        isShowBottomMenu.value,
                        isShowBottomEmoji.value,
                        isShowVoice.value,
                        menuList2,
                        referredMessage,
                        false,
                        SendMessageText(this@C2CChatActivity),
                        MenuItemClickHandler(this@C2CChatActivity, nameState, imgState),
                        ClearReferredMessage(this@C2CChatActivity),
                        KeyboardVisibilityChanged(scope, isShowBottomEmoji, isShowKeyboardState, controller, isShowBottomMenu),
                        BottomEmojiToggle({ scope }, isShowBottomMenu, isShowKeyboardState, controller, isShowBottomEmoji),
                        LongPressedSetter(isShowVoice),
                        CancelledSetter(isVoiceCancelState),
                        VoiceMessageSender(this@C2CChatActivity),
                        ImBottomInputEmptyAction,
                    )
                } else {
                    ChatMultipleSelectionWidget(
                        ForwardSelectedMessages(this@C2CChatActivity, selectedMessageState),
                        ForwardMessagesAction(this@C2CChatActivity, selectedMessageState),
                        DeleteSelectedMessages(this@C2CChatActivity, selectedMessageState)
                    )
                }
            }
            if (newMessagePopup != -1) {
                // The x value centres a 47 dp popup horizontally: at 1080 px width and density 3,
                // 47 dp is 141 px, 141 / 2 is 70 in integer division, and 540 - 70 gives 470. The
                // y value puts the popup 50 dp above the list's bottom edge.
                NewMessagePopup(
                    IntOffset(
                        resources.displayMetrics.widthPixels / 2 - with(density) { 47.dp.roundToPx() } / 2,
                        listPosition.y.toInt() + listHeight - with(density) { 50.dp.roundToPx() }
                    ),
                    ScrollToEndAction(kotlin.jvm.internal.Ref.ObjectRef<kotlinx.coroutines.CoroutineScope>().apply { element = scope }, this@C2CChatActivity, listState, lastVisibleIndex, lastVisibleRatio)
                )
            }
            // Neither bottom panel is drawn while the keyboard shows, and the menu takes priority
            // if both flags are set.
            if (isShowBottomMenu.value && !isShowKeyboard) {
                ChatBottomMenuWidget(menuList, MenuItemClickHandler(this@C2CChatActivity, nameState, imgState))
            } else if (isShowBottomEmoji.value && !isShowKeyboard) {
                SystemChatEmojiWidget(
                    myEmojiList,
                    EmojiSender(this@C2CChatActivity),
                    EmojiPickerOpener(this@C2CChatActivity),
                    DiceSender(this@C2CChatActivity),
                    TgsSender(this@C2CChatActivity),
                    EmojiTextInserter(this@C2CChatActivity, textState),
                )
            }
            // Voice recording state shows only while a long press is held; the send callback
            // receives isShowVoice so it can hide the overlay.
            if (isShowVoice.value) VoiceAnimationWidget(isVoiceCancel, VoiceSender(this@C2CChatActivity, isShowVoice))
            if (isShowCallDialog) {
                // Dismissing the popup runs the call-dialog hide action rather than just closing
                // locally, so the view model's flag stays in step.
                AnyPopDialog(onDismiss = HideCallDialogAction(this@C2CChatActivity)) {
                    C2CCallTypeContent(this@C2CChatActivity)
                }
            }
            // Invoked last, so the view model's dialog content draws above every other layer in
            // the Box.
            dialogWidget?.content?.invoke()
        }
    }

    /** One row of the list, by message type. */
    @Composable
    fun ChatMessageItem(item: BaseMessageBean, img: String) {
        // Every row observes the in-flight list and the selection itself, so a change to either
        // recomposes all visible rows.
        val clientMsgNoList = viewModel.clientMsgNoList.observeAsState(listOf())
        val selectedMessage = viewModel.selectedMessage.observeAsState(null)
        val isSelf = item.isSelf
        // The selection flag may be null as well as true or false. When it is null, neither branch
        // of onToggle runs, so tapping does nothing.
        val isSelected = ChatMessageItemIsSelected(selectedMessage, item)()
        val userAvatarFrameId by viewModel.userAvatarFrameId.observeAsState()
        // remember has no key, so the own avatar frame is read from the stored user info once per
        // row and not refreshed.
        val selfFrameId = remember { getUserInfo()?.convHeadFrameId }
        // Own messages use the current user's head and stored frame; the peer's messages use the
        // passed avatar and the observed frame.
        val head = if (isSelf) viewModel.currentUserHead else img
        val frameId = if (isSelf) selfFrameId else userAvatarFrameId
        // The forward bean records the sender's name, id and head. For the peer, a name that has
        // not loaded yet becomes an empty string.
        val onToggle = {
            val bean = ForwardMessageBean(
                if (isSelf) viewModel.currentUserName else viewModel.name.value ?: "",
                if (isSelf) viewModel.currentUserId else userId,
                head,
                item
            )
            if (isSelected == false) viewModel.addSelectedMessage(bean)
            else if (isSelected == true) viewModel.removeSelectedMessage(bean)
        }
        // Only rows drawn through CommonC2CImWidget receive this send-failure flag.
        val isError = item.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
        // Order matters here. A recalled message shows the recall widget whatever its type. An
        // item that is both BaseChatC2C and IChat takes the BaseChatC2C branch. Anything unmatched
        // falls through to the unsupported-message text.
        when {
            //已撤回
            item.state == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> {
                val res by viewModel.chatBg.observeAsState()
                RecallMessageWidget(res, item) {
                    // Restores the recalled text into the input with the cursor after the last
                    // character; for "hi", TextRange(2, 2) puts it at 2.
                    viewModel.setText(TextFieldValue(it, TextRange(it.length, it.length)))
                }
            }
            item is TextMessageBean -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                ChatMessageItemContent(isSelf, item, this)()
            }
            item is ImageMessageBean -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                ImageMessageContent(isSelf, item, this)()
            }
            item is VideoMessageBean -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                C2CVideoMessageContent(isSelf, item, clientMsgNoList, this)()
            }
            // Custom C2C items draw themselves from the conversation id, name and view model. They
            // are not wrapped in CommonC2CImWidget, so onToggle and the failure flag are not
            // passed to them.
            item is BaseChatC2C -> item.getItemView(
                viewModel.conversationId, viewModel.name.value ?: "", isSelf, head, item, isSelected, viewModel
            )()
            item is IChat -> {
                val res by viewModel.chatBg.observeAsState()
                item.getItemView(res ?: "")()
            }
            item is SoundMessageBean -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                SoundMessageContent(item, isSelf, this)()
            }
            item is MergeMessageBean -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                MergeMessageContent(isSelf, item, this)
            }
            item is CustomImCallMessageContent -> CommonC2CImWidget(item, isSelected, isSelf, head, frameId, isError, onToggle) {
                // Falls back to call type 1 when the call content has no data.
                CallMessageContent(isSelf, item, this, item.data?.type ?: 1)
            }
            else -> Text(
                text = "消息不支持,请升级最新版本",
                color = Color.Black,
                fontSize = 14.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
        }
    }

    companion object {
        /** Null extras are left out; a missing timestamp reads as 0. */
        fun launch(
            context: Context, conversationId: String, conversationName: String,
            conversationHead: String? = null, searchMessage: V2TIMMessage? = null, timestamp: Long? = null
        ) {
            // Adds only the extras that are present: the id and name always, the head, search
            // message and timestamp only when non-null. onCreate reads a missing head as absent
            // and a missing timestamp as 0.
            val intent = Intent(context, C2CChatActivity::class.java)
            intent.putExtra("userId", conversationId)
            intent.putExtra("userName", conversationName)
            if (conversationHead != null) intent.putExtra("img", conversationHead)
            if (searchMessage != null) intent.putExtra("searchMessage", searchMessage)
            if (timestamp != null) intent.putExtra("timestamp", timestamp)
            context.startActivity(intent)
        }

        /** The messages being sent (or the visible videos) that a row reads. */
        fun chatMessageItemLambda3(clientMsgNoList: State<List<BaseMessageBean>>): List<BaseMessageBean> =
            clientMsgNoList.value

        /** The multi-select list, null outside multi-select. */
        fun chatMessageItemLambda4(selectedMessageList: State<List<ForwardMessageBean>?>): List<ForwardMessageBean>? =
            selectedMessageList.value
    }
}

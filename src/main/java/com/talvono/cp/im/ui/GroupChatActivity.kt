/*
 * Runs a group conversation screen. onCreate reads the group id, name, avatar, search target and
 * timestamp from the intent, passes them to ChatGroupViewModel, and hands drawing to ChatContent.
 * Shared state lives in the view model as LiveData plus a snapshot message list; ChatContent
 * observes it, and ChatMessageItem picks a row layout for each message type. EventBus events
 * posted elsewhere are filtered by group or conversation id and turned into view model calls, so
 * rename, avatar, notice, remark, red packet and member long-press updates reach the open screen.
 * Group ids starting with "ct" get shorter menus, no settings button or member count, and extra
 * red packet observers.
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
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import androidx.compose.runtime.livedata.observeAsState
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.allowHardware
import com.talvono.cp.R
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.ClearMessageEvent
import com.talvono.cp.event.ClickGroupRedPacketEvent
import com.talvono.cp.event.ClickPrivateRedPacketEvent
import com.talvono.cp.event.ClickReferredMessageEvent
import com.talvono.cp.event.FinishTUIGroupChatEvent
import com.talvono.cp.event.GroupDismissEvent
import com.talvono.cp.event.LongClickGroupMemberEvent
import com.talvono.cp.event.RefreshBgEvent
import com.talvono.cp.event.RefreshEmojiList
import com.talvono.cp.event.RefreshGroupImgEvent
import com.talvono.cp.event.RefreshGroupNameEvent
import com.talvono.cp.event.RefreshGroupNotice
import com.talvono.cp.event.RefreshGroupNumberInfo
import com.talvono.cp.event.RefreshRedPacketStatus
import com.talvono.cp.event.RefreshRemarkEvent
import com.talvono.cp.event.ResendMessageEvent
import com.talvono.cp.event.SendAtMemberEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.ChatManager
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.im.ui.bean.SoundMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.ui.im.dialog.GroupDissolvedDialog
import com.talvono.cp.ui.im.dialog.GroupNotInGroupDialog
import com.talvono.cp.ui.im.dialog.ImDialogDisableGroupDialog
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.widget.AdaptiveLayout
import com.talvono.cp.widget.AnyPopDialog
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatActivity : BaseChatActivity() {

    /**
     * Resolved lazily on first read, which happens in onCreate. The store provider, the factory
     * and the creation extras are all built from this activity. ChatContent, the event handlers
     * and the helper actions all read this one property.
     */
    val viewModel by ViewModelLazy(
        ChatGroupViewModel::class,
        GroupChatActivityViewModelStoreProvider(this),
        GroupChatActivityDefaultViewModelFactory(this),
        GroupChatActivityCreationExtras(null, this)
    )
    /**
     * Set once in onCreate from the "groupId" extra, or the empty string when the extra is
     * missing. The id-filtered event handlers below compare against it.
     */
    lateinit var groupId: String
    /**
     * Six label and icon pairs for the bottom menu panel drawn by ChatBottomMenuWidget. For ids
     * starting with "ct", onCreate replaces it with only the first four pairs.
     */
    private var menuList: List<Pair<String, Int>> = listOf(
        "照片" to R.mipmap.ic_more_picture,
        "拍摄" to R.mipmap.ic_more_camera,
        "红包" to R.mipmap.ic_more_red_packet,
        "转账" to R.mipmap.ic_more_transter,
        "语音通话" to R.mipmap.ic_more_call,
        "名片" to R.mipmap.ic_share_friend_card,
    )
    /**
     * Four pairs passed to ImBottomInputWidget. onCreate reassigns the same four entries for "ct"
     * ids, so its content does not change.
     */
    private var menuList2: List<Pair<String, Int>> = listOf(
        "照片" to R.mipmap.ic_more_picture_2,
        "拍摄" to R.mipmap.ic_more_camera_2,
        "红包" to R.mipmap.ic_more_red_packet_2,
        "转账" to R.mipmap.ic_more_transter_2,
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshGroupNumberInfo) {
        val gId = event.groupId
        if (gId == groupId) {
            // Member data and group info are reloaded together, so the title count and the role
            // checks in ChatContent update at the same time.
            viewModel.getGroupNumber(groupId)
            viewModel.getGroupInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClearMessageEvent) {
        // Only a group clear aimed at this group empties the list. Clearing the snapshot list
        // makes the LazyColumn drop every row on the next frame.
        if (event.isGroup) {
            if (event.targetId == groupId) {
                viewModel.messageList.clear()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FinishTUIGroupChatEvent) {
        // No id check, so any instance of this screen that is registered closes.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshGroupNotice) {
        if (event.groupId == groupId) {
            viewModel.getGroupNotice(groupId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupDismissEvent) {
        if (event.groupId == groupId) {
            // Raises the flag that ChatContent watches to show GroupDissolvedDialog.
            viewModel.setShowGroupDissolvedDialog(true)
        }
    }

    // The rename and avatar events carry the conversation id, "group_" + the group id.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshGroupNameEvent) {
        if (event.groupId == "group_$groupId") viewModel.setGroupName(event.groupName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshGroupImgEvent) {
        if (event.groupId == "group_$groupId") viewModel.setImg(event.groupImg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEmojiList) {
        // Reloads the emoji panel list without any id filter.
        viewModel.getEmojiList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshRemarkEvent) {
        // Rewrites the name fields on every message from event.userId. A non-null friendRemark
        // goes into friendRemark; otherwise remark is set to groupNickName. Each row is replaced
        // by a copy rather than edited in place, so the SnapshotStateList records the change and
        // the row recomposes. Example: three messages from one user with friendRemark "A" become
        // three copies with friendRemark "A", and their remark stays as it was.
        if (event.groupId != groupId) return
        viewModel.messageList.forEachIndexed { index, groupMessageBean ->
            if (groupMessageBean.userId == event.userId) {
                event.friendRemark?.let {
                    viewModel.messageList[index] = viewModel.messageList[index].copy(friendRemark = it)
                } ?: let {
                    viewModel.messageList[index] = viewModel.messageList[index].copy(remark = event.groupNickName)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SendAtMemberEvent) {
        // A null users list means mention everyone: one entry with an empty user id and the
        // everyone label. Otherwise each pair becomes a mention whose name gets a trailing space,
        // and its position in the list is passed as index.
        if (event.users == null) {
            viewModel.addAt(userId = "", userName = "所有人 ")
        } else {
            event.users?.forEachIndexed { index, pair ->
                viewModel.addAt(userId = pair.first, userName = "${pair.second} ", index = index)
            }
        }
    }

    //更新红包状态
    @Subscribe
    fun onEvent(event: RefreshRedPacketStatus) {
        // No threadMode is set here or in the next three handlers, so EventBus delivers them on
        // the thread that posted the event.
        viewModel.updateRedPacket(event.id, event.status)
    }

    //点击抢群红包
    @Subscribe
    fun onEvent(event: ClickGroupRedPacketEvent) {
        // Only red packets whose target is this group are checked.
        if (event.targetId == groupId) viewModel.checkRedPacket(event.redPacket)
    }

    //点击私聊红包
    @Subscribe
    fun onEvent(event: ClickPrivateRedPacketEvent) {
        // Matches on target id and asks the view model for private red packet details by id.
        if (groupId == event.targetId) viewModel.privateDetail(event.redPacketId)
    }

    //长按群成员
    @Subscribe
    fun onEvent(event: LongClickGroupMemberEvent) {
        if (event.groupId == groupId) {
            // The overlay content is stored in the view model and drawn last in ChatContent, above
            // the list, panels and voice animation.
            viewModel.setDialogWidget {
                val view = LocalView.current
                // Captures the screen behind the overlay once. remember keeps later recompositions
                // from capturing again.
                val bitmap = remember { view.drawToBitmap().asImageBitmap() }
                // Back and taps anywhere on the backdrop both go to the ClearDialogWidget handlers
                // built from this activity.
                BackHandler(onBack = ClearDialogWidget1(this))
                Box(modifier = Modifier
                    .clickableNoRipper(onClick = ClearDialogWidget2(this))
                    .fillMaxSize()) {
                    // The blurred screenshot is stretched to fill the screen, then a 50% black
                    // layer is laid over it to form the dimmed backdrop.
                    Image(
                        bitmap = bitmap, contentDescription = null, modifier = Modifier
                            .fillMaxSize()
                            .blur(25.dp), contentScale = ContentScale.FillBounds
                    )
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color.Black.copy(alpha = 0.5f))
                            .blur(25.dp, 25.dp, BlurredEdgeTreatment(RoundedCornerShape(0.dp)))
                    )
                    // Places the avatar and the action content around the long-press point, taken
                    // in pixels from the event, with 8dp between them.
                    AdaptiveLayout(
                        offset = IntOffset(
                            event.x.toInt(), event.y.toInt()
                        ),
                        isLeft = true,
                        spacing = 8.dp,
                        first = { GroupMemberAvatarContent(event)() },
                        second = { GroupChatActivityOnEventContent(event, this@GroupChatActivity) },
                    )
                }
            }
        }
    }

    //重发消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResendMessageEvent) {
        // Matches on the view model's conversationId rather than groupId, so resends from other
        // chats are ignored.
        if (event.message.conversationId == viewModel.conversationId) {
            viewModel.resendMessage(event.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClickReferredMessageEvent) {
        if (event.message.conversationId == viewModel.conversationId) {
                // Hands over the quoted original. The effect keyed on clickReferredMessage in
                // ChatContent picks it up.
                viewModel.setClickReferredMessage(
                    event.message.originMsg.value
                )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshBgEvent) {
        // A missing user or background gives the empty string, which ChatContent draws as the
        // plain grey default.
        val userInfo = getUserInfo()
        val convBgImg = userInfo?.convBgImg ?: ""
        viewModel.setBg(convBgImg)
    }

    override fun onScreenshotTaken() {
        // Screenshot sends code 1 and screen recording sends code 2, both through the same view
        // model call.
        viewModel.sendScreenshotMessage(1)
    }

    override fun onScreenRecorded() {
        viewModel.sendScreenshotMessage(2)
    }

    /**
     * Runs on every return to the foreground, so the background, group info, helper requests, own
     * member info and call state are all fetched again each time.
     */
    override fun onStart() {
        super.onStart()
        viewModel.apply {
            initChatBg()
            getGroupInfo()
            getGroupHelperList()
            getGroupNumberInfo()
            getGroupCallState(this@GroupChatActivity.groupId, false)
        }
    }

    /**
     * Undoes the EventBus registration and resets the ChatManager group flag and id that onCreate
     * set.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ChatManager.setGroup(null)
        ChatManager.setId(null)
    }

    override fun onPause() {
        super.onPause()
        // Clears this group's unread count each time the screen is paused.
        ImManager.getInstance().clearConversationUnreadCount(true, groupId, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing behind the system bars leaves the insets to ChatContent, which handles them with
        // navigationBarsPadding, imePadding and keyboardHeight.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        enableEdgeToEdge()
        groupId = intent.getStringExtra("groupId") ?: ""
        // For ids starting with "ct", both menus keep only photo, camera, red packet and transfer,
        // which drops the last two entries of menuList.
        if (groupId.startsWith("ct")) {
            menuList = listOf(
                "照片" to R.mipmap.ic_more_picture,
                "拍摄" to R.mipmap.ic_more_camera,
                "红包" to R.mipmap.ic_more_red_packet,
                "转账" to R.mipmap.ic_more_transter
            )
            menuList2 = listOf(
                "照片" to R.mipmap.ic_more_picture_2,
                "拍摄" to R.mipmap.ic_more_camera_2,
                "红包" to R.mipmap.ic_more_red_packet_2,
                "转账" to R.mipmap.ic_more_transter_2
            )
        }
        // groupId is put on the view model before getMemberList runs. It is assigned again further
        // down with the same value.
        viewModel.apply {
            groupId = this@GroupChatActivity.groupId
            getMemberList()
        }
        // Cleared back to null in onDestroy.
        ChatManager.setGroup(true)
        ChatManager.setId(groupId)
        groupName = intent.getStringExtra("groupName") ?: ""
        viewModel.getEmojiList()
        // Called after the emoji request and the member list request have been issued.
        viewModel.init()
        // An empty or missing name is looked up in the local database on lifecycleScope. A group
        // that is absent there gives an empty title.
        if (groupName.isEmpty()) {
            //刷新聊天名称
            lifecycleScope.launch {
                val groupDao = AppDatabase.getDatabase(this@GroupChatActivity).groupDao()
                val group = groupDao.getGroupById(groupId)
                val name = group?.groupName ?: ""
                viewModel.setGroupName(name)
            }
        } else {
            viewModel.setGroupName(groupName)
        }
        // A non-null avatar is shown right away. A null or empty one is then fetched through
        // ImManager and applied on the main dispatcher. Example: img "" is first set as the avatar
        // and then also fetched.
        img = intent.getStringExtra("img")
        if (img != null) {
            viewModel.setImg(img!!)
        }
        if (img.isNullOrEmpty()){
            //获取群头像
            lifecycleScope.launch {
                val group = ImManager.getInstance().getGroupInfo(groupId)
                withContext(Dispatchers.Main, GroupChatActivityOnCreate31(this@GroupChatActivity, group))
            }
        }
        // Both values come from launch: a message to jump to, and a timestamp that reads 0 when
        // absent.
        val searchMessage: V2TIMMessage? =
            intent.getSerializableExtra("searchMessage") as? V2TIMMessage
        val timestamp = intent.getLongExtra("timestamp", 0)
        viewModel.setSearchMessage(searchMessage)
        viewModel.timestamp = timestamp
        // Either value marks the list as not positioned at the latest message. Example: timestamp
        // 0 with no search message leaves isLast unchanged.
        if (searchMessage != null || viewModel.timestamp > 0) viewModel.isLast = false
        viewModel.groupId = groupId

        // Red packet result observers are registered only for "ct" ids.
        if (groupId.startsWith("ct")) {
            viewModel.privateRobSuccess.observe(this, GroupChatActivityObserver {
                it as String?
                if (!it.isNullOrEmpty()) {
                    RedPacketDetailActivity.launch(this, it, false)
                    viewModel.clearPrivateRobSuccess()
                }
            })
            viewModel.detailResult.observe(this, GroupChatActivityObserver {
                // Cast without a null check. The result goes to RedPacketClickManager together
                // with the fragment manager and three callbacks built from this activity and the
                // result.
                it as com.talvono.cp.result.PrivateRedPacketDetailResult
                RedPacketClickManager.privateRedPacket(
                    it,
                    supportFragmentManager,
                    GroupChatActivityOnCreate51(this, it),
                    GroupChatActivityOnCreate52(this, it),
                    GroupChatActivityOnCreate53(this, it),
                )
            })
        }
        setContent {
            ChatContent()
        }
    }

    /**
     * Filled from the intent in onCreate. ChatContent reads the view model's copy of the name, not
     * this field.
     */
    private lateinit var groupName: String

    /**
     * Null when launch added no avatar extra. It decides whether onCreate fetches the avatar
     * itself.
     */
    private var img: String? = null

    /**
     * Collects each LiveData it needs with observeAsState, so any view model change recomposes
     * this tree. Local UI flags use remember, or rememberSaveable where they must survive
     * rotation.
     */
    @Composable
    private fun ChatContent() {
        val referredMessage by viewModel.referredMessageState.observeAsState()
        val clickReferredMessage = viewModel.clickReferredMessage.observeAsState()
        val coroutineScope = rememberCoroutineScope()
        val myEmojiList by viewModel.myEmojiList.observeAsState(listOf())
        val groupName by viewModel.groupName.observeAsState("")
        val selectedMessageState = viewModel.selectedMessage.observeAsState(null)
        val selectedMessage by selectedMessageState
        val isShowKeyboardState = isShowKeyboard.observeAsState(false)
        val isShowKeyboard by isShowKeyboardState
        val listState = rememberLazyListState()
        val scrollDirection = remember { mutableIntStateOf(-1) }
        val lastDragDelta = remember { mutableFloatStateOf(0f) }
        val controller = LocalSoftwareKeyboardController.current
        // Saveable flags for the menu panel and the emoji panel. The effects and input callbacks
        // below flip them.
        val isShowBottomMenu = rememberSaveable(init = GroupChatActivityOnCreate6IsShowBottomMenu2)
        val isShowBottomEmoji = rememberSaveable(init = GroupChatActivityOnCreate6IsShowBottomEmoji2)
        val density = LocalDensity.current
        // User info is read once while ChatContent stays in composition. A missing user gives
        // empty strings.
        val selfImg = remember { getUserInfo()?.head ?: "" }
        val selfId = remember { getUserInfo()?.id?.toString() ?: "" }
        val selfName = remember { getUserInfo()?.username ?: "" }

        // The same snapshot list the event handlers edit, so changes made from EventBus show
        // without any extra wiring.
        val messageList: SnapshotStateList<GroupMessageBean> = viewModel.messageList
        val textState = viewModel.text.observeAsState(TextFieldValue())
        val text by textState
        val groupInfoState = viewModel.groupInfo.observeAsState()
        val groupInfo by groupInfoState
        // Restarts every time the observed group info changes.
        LaunchedEffect(groupInfo) {
            GroupChatActivityOnCreate61(this@GroupChatActivity, groupInfoState)(this)
        }
        val unReadCount by viewModel.unreadCount.observeAsState(0)

        val showGroupDissolvedDialog by viewModel.showGroupDissolvedDialog.observeAsState(false)
        // Each dialog is composed only while its flag is true. The dismiss and confirm handlers
        // are built from this activity.
        if (showGroupDissolvedDialog) {
            //群聊dialog
            GroupDissolvedDialog(
                onDismissRequest = GroupChatActivityOnCreate6_3(this),
                onConfirm = GroupChatActivityOnCreate6_4(this)
            )
        }
        val showNoInGroupDialog by viewModel.showNoInGroupDialog.observeAsState(false)
        if (showNoInGroupDialog) {
            //群聊dialog
            GroupNotInGroupDialog(
                onDismissRequest = GroupChatActivityOnCreate6_5(this),
                onConfirm = GroupChatActivityOnCreate6_6(this)
            )
        }
        val showGroupDisableDialog by viewModel.showGroupDisableDialog.observeAsState(false)
        if (showGroupDisableDialog) {
            //群聊dialog
            ImDialogDisableGroupDialog(
                onDismissRequest = GroupChatActivityOnCreate6_7(this),
                onConfirm = GroupChatActivityOnCreate6_8(this)
            )
        }
        // Restarts each time the keyboard is shown or hidden, with access to both panel flags.
        LaunchedEffect(isShowKeyboard) {
            GroupChatActivityOnCreate6101(isShowKeyboardState, isShowBottomMenu, isShowBottomEmoji)(this)
        }
        val oldFirstVisibleItemIndex = rememberSaveable(init = GroupChatActivityOnCreate6OldFirstVisibleItemIndex2)
        // Last visible row index and its visible fraction. They are shared by the scroll effects,
        // the quoted-message jump and the new-message popup; -1 means nothing has been recorded
        // yet.
        val lastVisibleIndex = remember { mutableIntStateOf(-1) }
        val lastVisibleRatio = remember { mutableFloatStateOf(0f) }
        LaunchedEffect(isShowKeyboard, isShowBottomMenu.value, isShowBottomEmoji.value) {
            GroupChatActivityOnCreate6_9(this@GroupChatActivity, listState, lastVisibleIndex, lastVisibleRatio)
        }
        // Scroll to the message a quoted reply points to
        LaunchedEffect(clickReferredMessage.value) {
            ReferredMessageScrollEffect(messageList, this@GroupChatActivity, listState, clickReferredMessage, lastVisibleIndex, lastVisibleRatio)()
        }
        val newMessagePopupState = isShowNewMessagePopup.observeAsState(-1)
        val newMessagePopup by newMessagePopupState
        val listPositionState = remember { mutableStateOf(Offset.Zero) }
        val listPosition by listPositionState
        val listHeightState = remember { mutableIntStateOf(0) }
        val listHeight by listHeightState
        // -1 hides the popup. The popup is centred horizontally and placed 50dp above the list's
        // bottom edge. On a 1080px screen at density 3, x = 540 - 141/2 = 470; with the list at y
        // 200 and 1800px tall, y = 200 + 1800 - 150 = 1850.
        if (newMessagePopup != -1) {
            NewMessagePopup(
                IntOffset(
                    resources.displayMetrics.widthPixels / 2 - with(density) { 47.dp.roundToPx() } / 2,
                    listPosition.y.toInt() + listHeight - with(density) { 50.dp.roundToPx() }
                ),
                GroupChatActivityOnCreate613(coroutineScope, this@GroupChatActivity, listState, lastVisibleIndex, lastVisibleRatio)
            )
        }
        // Effects keyed on Unit start once and run until ChatContent leaves composition.
        LaunchedEffect(Unit) {
            observeVisibleMessages(messageList, listState, lastVisibleIndex, lastVisibleRatio, newMessagePopupState, groupInfoState)
        }
        // Restarts each time a scroll starts or ends.
        LaunchedEffect(listState.isScrollInProgress) {
            syncVisibleState(listState, messageList, lastVisibleIndex, lastVisibleRatio, groupInfoState)
        }
        // Restarts whenever a message is added or removed.
        LaunchedEffect(messageList.size) {
            syncVideoPlayback(listState, messageList)
        }
        LaunchedEffect(Unit) {
            syncScrollIndex(listState, messageList, oldFirstVisibleItemIndex, newMessagePopupState)
        }
        val isShowVoiceState = remember { mutableStateOf(false) }
        var isShowVoice by isShowVoiceState
        val isVoiceCancelState = remember { mutableStateOf(false) }
        val isVoiceCancel by isVoiceCancelState
        val checkRedPacketStatus = viewModel.checkRedPacketStatus.observeAsState()
        val receiveRedPacketStatus = viewModel.receiveRedPacketStatus.observeAsState()
        // Each new red packet status value restarts its effect once; repeating the same value does
        // not.
        LaunchedEffect(checkRedPacketStatus.value) {
            GroupRedPacketSendEffect(this@GroupChatActivity, checkRedPacketStatus)()
        }
        LaunchedEffect(receiveRedPacketStatus.value) {
            ReceiveRedPacketEffect(this@GroupChatActivity, receiveRedPacketStatus)()
        }
        // Plain remember, so an open forward dialog is closed after rotation.
        val isShowForwardDialogState = remember { mutableStateOf(false) }
        var isShowForwardDialog by isShowForwardDialogState
        if (isShowForwardDialog) {
            AnyPopDialog(onDismiss = ForwardDialogDismiss(isShowForwardDialogState)) {
                ForwardDialogContent(this@GroupChatActivity, isShowForwardDialogState, selectedMessageState)()
            }
        }
        val groupCallStateState = viewModel.groupCallState.observeAsState()
        val groupCallState by groupCallStateState
        // Built once. It holds the call state State object rather than its value, so later clicks
        // read the current call state.
        val onMenuClickCallback = remember { GroupMenuItemClickHandler(this@GroupChatActivity, groupCallStateState) }
        // Restarts whenever the selection changes, including on entering and leaving multi-select.
        LaunchedEffect(selectedMessage) {
            ClearSelectionEffect(controller, selectedMessageState, isShowBottomMenu, isShowBottomEmoji)()
        }
        // Back leaves multi-select first, then the chat.
        BackHandler(onBack = SelectionBackAction(this@GroupChatActivity, selectedMessageState))
        val dialogWidget by viewModel.dialogWidgetConfig.observeAsState(null)
        val chatBg by viewModel.chatBg.observeAsState()
        val joinCallState = viewModel.joinCallState.observeAsState()
        val groupHelperList by viewModel.groupHelperList.observeAsState()
        val groupNumberInfo by viewModel.selfGroupNumberInfo.observeAsState()
        val isShowGroupHelperListState = rememberSaveable(init = GroupChatActivityOnCreate6IsShowGroupHelperList2)
        val isShowGroupHelperList by isShowGroupHelperListState
        // Restarts for each new join result.
        LaunchedEffect(joinCallState.value) {
            joinGroupCall(this, this@GroupChatActivity, joinCallState)
        }
        Box(modifier = Modifier.fillMaxSize()) {
            // A null or an empty background url both fall back to a flat F2F2F2 fill.
            chatBg?.let { url ->
                if (url.isNotEmpty()) {
                    // Hardware bitmaps are off for this loader. Only a software bitmap can be
                    // drawn into the Canvas that view.drawToBitmap uses for the long-press
                    // overlay.
                    val bg = remember {
                        ImageLoader.Builder(this@GroupChatActivity).allowHardware(false).build()
                    }
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        imageLoader = bg,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    //默认背景
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFFF2F2F2))
                    )
                }
            } ?: let {//默认背景
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFF2F2F2))
                )
            }
            // pointerInput keyed on Unit keeps one tap detector for the life of the column. It
            // uses the controller and panel states from the first composition.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        detectGroupChatTaps(controller, isShowBottomMenu, isShowBottomEmoji)
                    }
            ) {
                // The name is cut with truncation(10). Non-"ct" ids add the member count in
                // parentheses, which shows as "()" until group info arrives. The unread count
                // appears only for non-"ct" ids.
                ChatTitleWidget(
                    isMultipleSelection = selectedMessage != null,
                    isPrivate = groupId.startsWith("ct"),
                    headImg = null,
                    title = groupName.truncation(10) +
                            if (!groupId.startsWith("ct")) "(${groupInfo?.userNum ?: ""})" else "",
                    unreadCount = if (!groupId.startsWith("ct")) unReadCount else 0,
                    onBackClick = {
                        if (selectedMessage != null) viewModel.setSelectedMessage(null) else finish()
                    },
                    onMoreClick = if (groupId.startsWith("ct")) null else OpenGroupSettingAction(this@GroupChatActivity),
                )
                Column(modifier = Modifier.fillMaxSize()) {
                    //进行中的通话
                    if (groupCallState?.broadcasterList?.isNotEmpty() == true) {
                        // Runs each time the call banner enters composition, not on every change
                        // to the broadcaster count.
                        LaunchedEffect(Unit) {
                            scrollToTop(coroutineScope, listState, density)
                        }
                        Row(
                            modifier = Modifier
                                .clickableNoRipper(onClick = GroupChatActivityOnCreate6_24_3_3_2(this@GroupChatActivity))
                                .fillMaxWidth()
                                .height(46.dp)
                                .background(Color.White)
                                .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "当前有${groupCallState?.broadcasterList?.size}人正在通话中", fontSize = 14.sp, color = Color(
                                    0xFF333333
                                )
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                text = "加入",
                                color = Color(0xFF2D68FF),
                                fontSize = 14.sp,
                                modifier = Modifier
                                    .size(60.dp, 28.dp)
                                    .border(1.dp, Color(0xFF2D68FF), RoundedCornerShape(24.dp))
                                    .wrapContentSize(Alignment.Center)
                            )
                        }
                    }
                    // The join-request banner shows only to the owner (rank 1) or an admin (rank
                    // 2), only while there are pending entries, and only while the saveable flag
                    // stays true. That flag is handed to the close icon's handler and survives
                    // rotation.
                    if (isShowGroupHelperList && !groupHelperList.isNullOrEmpty() &&
                        (groupNumberInfo?.rank == 1 || groupNumberInfo?.rank == 2)
                    ) {
                        LaunchedEffect(Unit) {
                            GroupChatActivityOnCreate6_24_3_3_4(coroutineScope, listState, density)(this)
                        }
                        Row(
                            modifier = Modifier
                                .clickableNoRipper(onClick = GroupChatActivityOnCreate6_24_3_3_5(this@GroupChatActivity))
                                .fillMaxWidth()
                                .height(40.dp)
                                .background(Color.White)
                                .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "新邀请进群申请（${groupHelperList?.size}）",
                                color = Color.Black,
                                fontSize = 14.sp
                            )
                            Image(
                                painter = painterResource(R.mipmap.icon_right_arrow),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Image(
                                painter = painterResource(R.mipmap.icon_dialog_close),
                                contentDescription = null,
                                modifier = Modifier
                                    .clickableNoRipper(onClick = GroupChatActivityOnCreate6_24_3_3_6_1_1(isShowGroupHelperListState))
                                    .size(20.dp)
                            )
                        }
                    }
                    // Row heights keyed by index, kept across recompositions and handed to the
                    // list content together with scrollHeight.
                    val itemHeight = remember { HashMap<Int, Int>() }
                    val scrollHeight = remember { mutableIntStateOf(0) }
                    // Grown rows push the list down when it sits near its end.
                    LaunchedEffect(scrollHeight.intValue) {
                        scrollToLastVisibleItem(listState, scrollHeight, lastVisibleIndex, lastVisibleRatio)
                    }
                    // weight(1f) gives the list the height left over by the banners and the input.
                    // Its measured top and height feed the popup position.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .onGloballyPositioned(ListLayoutListener(listPositionState, listHeightState)),
                        state = listState,
                        contentPadding = PaddingValues(vertical = 12.dp),
                        content = ChatMessageListContent(messageList, itemHeight, scrollHeight, this@GroupChatActivity, selfImg, selfId, selfName)
                    )
                    if (selectedMessage == null) {
                        // Branch order sets the priority: menu panel, then emoji panel, then
                        // keyboard. With a known keyboardHeight the padding is fixed to it, for
                        // example 900px at density 3 becomes 300dp; with 0 the input follows
                        // imePadding.
                        val inputModifier = when {
                            isShowBottomMenu.value -> Modifier
                                .padding(bottom = 244.dp)
                                .navigationBarsPadding()
                            isShowBottomEmoji.value -> Modifier
                                .padding(bottom = 291.dp)
                                .navigationBarsPadding()
                            isShowKeyboard -> if (keyboardHeight > 0) {
                                Modifier
                                    .padding(bottom = with(density) { keyboardHeight.toDp() })
                                    .navigationBarsPadding()
                            } else {
                                Modifier
                                    .imePadding()
                                    .navigationBarsPadding()
                            }
                            else -> Modifier.navigationBarsPadding()
                        }
                        // Muted group: only the owner (rank 1) and admins (rank 2) may still type
                        val isBanned = groupInfo?.banned == true &&
                                groupNumberInfo?.rank != 1 && groupNumberInfo?.rank != 2
                        // menuList2 goes to the input row, while the larger menuList feeds the
                        // bottom panel drawn later.
                        ImBottomInputWidget(
                            Modifier.then(inputModifier),
                            text,
                            SetTextAction(this@GroupChatActivity),
                            isShowBottomMenu.value,
                            isShowBottomEmoji.value,
                            isShowVoice,
                            menuList2,
                            referredMessage,
                            isBanned,
                            SendTextAction(this@GroupChatActivity, textState),
                            onMenuClickCallback,
                            ClearReferredMessageAction(this@GroupChatActivity),
                            // Opening the menu or the emoji panel closes the other one and hides
                            // the keyboard first, so the two panels never show together.
                            GroupChatActivityOnCreate6_24_3_3_14(coroutineScope, isShowBottomEmoji, isShowKeyboardState, controller, isShowBottomMenu),
                            GroupChatActivityOnCreate6_24_3_3_15(coroutineScope, isShowBottomMenu, isShowKeyboardState, controller, isShowBottomEmoji),
                            GroupChatActivityOnCreate6_24_3_3_16_1(isShowVoiceState),
                            GroupChatActivityOnCreate6_24_3_3_17_1(isVoiceCancelState),
                            GroupChatActivityOnCreate6_24_3_3_18(this@GroupChatActivity),
                            GroupChatActivityOnCreate6_24_3_3_19(this@GroupChatActivity),
                        )
                    } else {
                        // A null selection reads as an empty list, so the three multi-select
                        // actions always receive a list.
                        val selectedList = remember { derivedStateOf { selectedMessageState.value ?: listOf() } }
                        ChatMultipleSelectionWidget(
                            GroupChatActivityOnCreate6_24_3_3_21(this@GroupChatActivity, selectedList),
                            GroupChatActivityOnCreate6_24_3_3_20(this@GroupChatActivity, selectedList),
                            GroupChatActivityOnCreate6_24_3_3_22(this@GroupChatActivity, selectedList)
                        )
                    }
                }
            }
            // The panels are drawn in the outer Box after the column, so they sit above it, and
            // only while the keyboard is hidden. The input row was lifted by 244dp or 291dp while
            // each one is open.
            if (isShowBottomMenu.value && !isShowKeyboard) ChatBottomMenuWidget(menuList, onMenuClickCallback)
            else if (isShowBottomEmoji.value && !isShowKeyboard) SystemChatEmojiWidget(
                myEmojiList,
                SendEmojiHandler(this@GroupChatActivity),
                OpenEmojiAction(this@GroupChatActivity),
                GroupChatActivityOnCreate6_24_8(this@GroupChatActivity),
                GroupChatActivityOnCreate6_24_7(this@GroupChatActivity),
                InsertTextHandler(this@GroupChatActivity, textState),
            )
            if (isShowVoice) VoiceAnimationWidget(isVoiceCancel, GroupChatActivityOnCreate6_24_9(this@GroupChatActivity, isShowVoiceState))
            // Drawn last so the long-press overlay covers everything, including the panels and the
            // voice animation.
            dialogWidget?.content?.invoke()
        }
    }

    /**
     * Each row observes the selection, the viewer's role and clientMsgNoList itself, so a change
     * to any of them recomposes the row without the list passing it down.
     */
    @Composable
    fun ChatMessageItem(
        item: GroupMessageBean,
        selfImg: String,
        selfId: String,
        selfName: String
    ) {
        val clientMsgNoList = viewModel.clientMsgNoList.observeAsState(listOf())
        val selectedMessage by viewModel.selectedMessage.observeAsState(null)
        val message = item.message
        val isSelf = item.message.isSelf
        // Position of this message in the selection, matched by msgId. It is null outside
        // multi-select and -1 when the row is not ticked; hasSelect turns this into null, false or
        // true.
        val isSelected = selectedMessage?.indexOfFirst { it.message.msgId == item.message.msgId }
        val hasSelect = isSelected?.let { it != -1 }
        val groupNumberInfo by viewModel.selfGroupNumberInfo.observeAsState()
        // Recall rights: the owner (rank 1) over anyone, an admin (rank 2) only over rank 3
        // members, and never on one's own messages. Example: an admin viewing another admin's
        // message gets false.
        val isAdmin =
            (groupNumberInfo?.rank == 1 || (groupNumberInfo?.rank == 2 && item.rank == 3)) && !isSelf

        // The first matching branch wins. A locally revoked message therefore shows the recall row
        // whatever its type, and a message that is both BaseChatC2C and IChat gets the BaseChatC2C
        // view.
        when {
            //已撤回
            message.state == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> {
                val res by viewModel.chatBg.observeAsState()
                // The text the recall row returns goes back into the input with the cursor at its
                // end: "hi" gives TextRange(2, 2).
                RecallMessageWidget(res, item.message, {
                    viewModel.setText(TextFieldValue(it, TextRange(it.length, it.length)))
                })
            }
            //文本
            message is TextMessageBean -> {
                CommonGroupImWidget(
                    isSelf = isSelf,
                    userName = item.displayName,
                    userHead = if (isSelf) viewModel.currentUserHead else item.userHead,
                    isError = item.message.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL,
                    data = item,
                    checked = hasSelect,
                    actionWidget = GroupChatActivityChatMessageItem2(hasSelect, this@GroupChatActivity, item),
                    messageContent = {
                        TextMessageContent(isSelf, item, message, isAdmin, this@GroupChatActivity)()
                    },
                )
            }
            //图片
            message is ImageMessageBean -> {
                CommonGroupImWidget(
                    isSelf = isSelf,
                    userName = item.displayName,
                    userHead = if (isSelf) selfImg else item.userHead,
                    isError = item.message.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL,
                    data = item,
                    checked = hasSelect,
                    actionWidget = ChatMessageItem6(hasSelect, this@GroupChatActivity, item),
                    messageContent = {
                        ChatMessageItem5(isSelf, message, item, this@GroupChatActivity, isAdmin)()
                    },
                )
            }
            //视频消息
            message is VideoMessageBean -> {
                CommonGroupImWidget(
                    isSelf = isSelf,
                    userName = item.displayName,
                    userHead = if (isSelf) selfImg else item.userHead,
                    isError = item.message.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL,
                    data = item,
                    checked = hasSelect,
                    actionWidget = ChatMessageItemSelect(hasSelect, this@GroupChatActivity, item),
                    messageContent = {
                        VideoMessageContent(isSelf, message, item, isAdmin, clientMsgNoList, this@GroupChatActivity)()
                    },
                )
            }
            message is BaseChatC2C -> {
                // Custom message kinds build their own row; the returned composable is invoked at
                // once.
                message.getItemView(
                    name = item.displayName,
                    isSelf = isSelf,
                    img = if (isSelf) selfImg else item.userHead,
                    userId = if (isSelf) selfId else item.userId,
                    groupId = groupId,
                    viewModel = viewModel,
                    isSelected = hasSelect,
                    message = item
                )()
            }
            message is IChat -> {
                val res by viewModel.chatBg.observeAsState()
                // Receives the chat background url, or the empty string when it is unset.
                message.getItemView(res ?: "")()
            }
            //语音
            message is SoundMessageBean -> {
                CommonGroupImWidget(
                    isSelf = isSelf,
                    userName = item.displayName,
                    userHead = if (isSelf) selfImg else item.userHead,
                    isError = item.message.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL,
                    data = item,
                    checked = hasSelect,
                    actionWidget = {
                        ChatMessageItemAction(
                            onCheckedChange = hasSelect,
                            data = item
                        )
                    },
                    messageContent = {
                        GroupChatActivityChatMessageItemLambda9(item, message, isSelf, isAdmin, this@GroupChatActivity)()
                    },
                )
            }
            //合并消息
            message is MergeMessageBean -> {
                CommonGroupImWidget(
                    isSelf = isSelf,
                    userName = item.displayName,
                    userHead = if (isSelf) selfImg else item.userHead,
                    isError = item.message.state == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL,
                    data = item,
                    checked = hasSelect,
                    actionWidget = GroupChatActivityChatMessageItem10(hasSelect, this@GroupChatActivity, item),
                    messageContent = {
                        GroupChatActivityChatMessageItem11(
                            isSelf = isSelf,
                            isGroupRecall = isAdmin,
                            message = message,
                            activity = this@GroupChatActivity,
                            item = item
                        )()
                    },
                )
            }

            //通话消息
            message is CustomImCallMessageContent -> {
                // Names the first user in the call data through getDisPlayName for this group.
                // Empty id and name are passed when the call data has no users.
                Text(
                    text = "${
                        getDisPlayName(
                            message.data?.users?.firstOrNull()?.userId ?: "",
                            message.data?.users?.firstOrNull()?.username ?: "",
                            groupId = groupId
                        )
                    }发起了通话",
                    fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp,
                    color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(Alignment.Center)
                        .padding(vertical = 8.dp)
                        .background(
                            Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                )
            }

            else -> {
                // Shown for any message type not matched above.
                Text(
                    text = "消息不支持,请升级最新版本",
                    color = Color.Black,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(Alignment.Center)
                )
            }
        }
    }

    /** Ticks or unticks a row in multi-select (null: not in the mode). */
    fun ChatMessageItemAction(onCheckedChange: Boolean?, data: GroupMessageBean) =
        ToggleSelectedMessageAction(onCheckedChange, this, data)()

    /**
     * Long-press member actions. Each one delegates to a helper built from this activity and the
     * long-press event.
     */
    fun onEventTaClick(event: LongClickGroupMemberEvent) = AddMentionAction(this, event)()

    fun onEventRedPacketClick(event: LongClickGroupMemberEvent) = SendGroupRedPacketAction(this, event)()

    fun onEventTransferClick(event: LongClickGroupMemberEvent) = SendTransferAction(this, event)()

    companion object {
        // Builds the intent that onCreate reads. The avatar, search message and timestamp are
        // added only when non-null, so onCreate sees null, null and 0 for them and fetches the
        // avatar itself. The search message is read back with getSerializableExtra.
        fun launch(
            context: Context, conversationId: String, conversationName: String,
            conversationHead: String?, searchMessage: V2TIMMessage? = null, timestamp: Long? = null
        ) {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("groupId", conversationId)
            intent.putExtra("groupName", conversationName)
            if (conversationHead != null) intent.putExtra("img", conversationHead)
            if (searchMessage != null) intent.putExtra("searchMessage", searchMessage)
            if (timestamp != null) intent.putExtra("timestamp", timestamp)
            context.startActivity(intent)
        }
    }
}

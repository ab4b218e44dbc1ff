/*
 * Shows the message tab: a fragment whose view is a ComposeView listing IM conversations, with a
 * title-bar menu, a search entry, a login-status bar and a long-press action sheet. The fragment
 * asks the view model for the local list when its view is made, and for the full list when already
 * logged in or on each successful IM connection. IM listener callbacks then pass adds, updates and
 * deletes to MsgFragmentViewModel, whose conversationInfoList LiveData drives the LazyColumn.
 * Pinned rows, plus non-group rows folded in this composition, form a first section and all others
 * a second. A long press hands a row to LongClickMessagePopupMenu, whose integer action codes go
 * back to the view model, while a QR scan returns through an activity-result launcher and a posted
 * user id opens UserDetailsActivity.
 */
package com.talvono.cp.ui.msg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import com.talvono.cp.result.ItemPositionInfo
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talvono.cp.R
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.videoplay.video.util.VideoPlayerPool
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan
import com.tencent.imsdk.v2.V2TIMConversation
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.view.drawToBitmap
import com.talvono.cp.extens.ArrowPosition
import com.talvono.cp.extens.enhancedArrowBubble
import com.talvono.cp.widget.AdaptiveLayout
import com.talvono.cp.widget.SpacerHeight
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.text.HtmlCompat
import coil3.compose.AsyncImage
import com.talvono.cp.util.DateTimeUtil
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Date

/**
 * Work is split across the life cycle: onCreate resets the view model and registers the scan
 * launcher, onCreateView starts the local load, onViewCreated adds the IM listeners and builds the
 * UI, and onDestroy removes the listeners.
 */
class MsgFragment : Fragment() {
    companion object {
        fun newInstance() = MsgFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes but not the
     * fragment itself.
     */
    private val viewModel: MsgFragmentViewModel by viewModels()

    /**
     * True from onResume until onStop; onPause does not clear it, so a paused but still started
     * fragment still reads true.
     */
    var isResume = false

    /**
     * lateinit, so reading it before onCreate has run throws UninitializedPropertyAccessException;
     * it is internal, so code elsewhere in the module can launch the scanner with it.
     */
    internal lateinit var startActivityLaunch: ActivityResultLauncher<Intent>

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        // The video player pool is cleared each time this tab returns to the foreground, before
        // isResume turns true.
        VideoPlayerPool.clear()
        isResume = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // clearList runs on every fragment creation, before the loads started in onCreateView and
        // onViewCreated.
        viewModel.clearList()
        viewModel.registerUnreadCount()
        // registerForActivityResult has to be called before the fragment reaches STARTED, so it is
        // done here rather than on a click. The callback acts only on RESULT_OK: a cancelled scan
        // does nothing, a code CameraScan cannot parse shows a toast, and a parsed one goes to
        // viewModel.scanQrCode.
        startActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            //处理扫码结果
            if (it.resultCode == Activity.RESULT_OK) {
                val analyzeResult = CameraScan.parseScanResult(it.data)
                if (analyzeResult != null) {
                    viewModel.scanQrCode(analyzeResult)
                } else {
                    Toaster.show("请扫描正确的二维码")
                }
            }
        }
        // The scanned code's user opens in the user details screen.
        viewModel.userId.observe(this) {
            // An empty id is ignored and a null qr is sent as an empty string; observe(this) ties
            // the observer to the fragment's lifecycle, not its view's, so it stays across view
            // recreation.
            if (it.isNotEmpty()) UserDetailsActivity.launchWithQrCode(requireContext(), it, viewModel.qr.orEmpty())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These removals pair with the adds in onViewCreated; the listeners stay registered until
        // the fragment itself is destroyed, not just its view.
        ImManager.instance.removeConversationListener(mConversationListener)
        ImManager.instance.removeConnectionStatusListener(onConnectionStatusListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The locally stored list is requested before the view exists, so stored rows can show
        // while IM is still connecting.
        viewModel.loadLocalConversationList()
        // The layout root has to be a ComposeView, because onViewCreated casts the view to one;
        // any other root makes that cast throw ClassCastException.
        return inflater.inflate(
            R.layout.fragment_msg,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are added before the login check below, so a connection that succeeds
        // afterwards still reaches a full load through onConnectionSuccess.
        ImManager.instance.addConversationListener(mConversationListener)
        ImManager.instance.addConnectionStatusListener(onConnectionStatusListener)
        // IM may have connected before this tab existed (log-in opens the main screen after it)
        if (viewModel.isLogin()) viewModel.loadAllConversationList()
        (view as ComposeView).setContent {
            // No initial value is given, so the state is null until the LiveData has one; the list
            // body treats null as an empty list.
            val conversationsState = viewModel.conversationInfoList.observeAsState()
            // The State holders themselves, not their values, are passed to AddButtonRow,
            // PopupDismiss and PopupItemClick, so those helpers share the same instances this
            // block reads.
            val showMenuState = remember { mutableStateOf(false) }
            var showMenu by showMenuState
            val menuOffsetState = remember { mutableStateOf(IntOffset.Zero) }
            val menuOffset by menuOffsetState
            val menuOffsetYState = remember { mutableIntStateOf(0) }
            val menuOffsetY by menuOffsetYState
            val menuOffsetXState = remember { mutableIntStateOf(0) }
            val menuOffsetX by menuOffsetXState
            // Handed to ListWidthCallback on the LazyColumn's onGloballyPositioned; nothing else
            // in this block reads it.
            val listWidth = remember { mutableIntStateOf(0) }

            val density = LocalDensity.current

            if (showMenu) {
                // A 10dp gap, in pixels, added below the anchor point.
                val px20 = with(density) { 10.dp.roundToPx() }
                // Has to match width(130.dp) inside PopupMenu, or the right-edge alignment worked
                // out below drifts.
                val menuWidth = 130.dp
                val menuWidthPx = with(density) { menuWidth.roundToPx() }
                // The left edge sits one menu width left of menuOffset.x + menuOffsetX, so the
                // menu's right edge lands on that x. At density 3, with menuOffset (900, 60) and
                // both menuOffsetX and menuOffsetY at 96: menuWidthPx = 390, offsetX = 900 - 390 +
                // 96 = 606, offsetY = 60 + 96 + 30 = 186; PopupMenu then adds 6dp (18px), giving x
                // = 624.
                val offsetX = menuOffset.x - menuWidthPx + menuOffsetX
                val offsetY = menuOffset.y + menuOffsetY + px20
                PopupMenu(
                    offset = IntOffset(offsetX, offsetY),
                    onDismissRequest = PopupDismiss(showMenuState), onClick = PopupItemClick(this@MsgFragment, showMenuState)
                )
            }
            val realContext = LocalContext.current

            // 1: 已登录，-1: 网络不可用，其他: 登录中
            val loginStatus = ImManager.instance.loginStatus.observeAsState(-1)
            // Holds the long-pressed conversation and a Float used as the action sheet's y offset;
            // null means no sheet. LongClickCallback receives this state, and the sheet's dismiss
            // and action callbacks set it back to null.
            val currentTargetState = remember {
                mutableStateOf<Pair<ConversationEntity, Float>?>(null)
            }
            var currentTarget by currentTargetState
            // Each row's position by list index, read by the long-press callback.
            val itemCoordinates = remember { mutableStateMapOf<Int, ItemPositionInfo>() }
            // Keys of conversations folded with action 2. The map is remembered only inside this
            // content, so it starts empty whenever the view is rebuilt. A key in it moves a
            // non-group row into the first section and tints it.
            val removeMessageGroup = remember { mutableStateMapOf<String, String>() }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                ) {
                    TitleBar(
                        title = "",
                        leftView = {},
                        // 右上角菜单按钮，记录其位置与尺寸用于定位弹出菜单
                        rightContent = { AddButtonRow(showMenuState, menuOffsetState, menuOffsetYState, menuOffsetXState)() }
                    )
                    // Padding comes before clip and background, so the grey pill is inset 12dp on
                    // each side, and the second padding insets the icon inside it.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clickableNoRipper(onClick = SearchClick(this@MsgFragment))
                            .padding(horizontal = 12.dp, vertical = 0.dp)
                            .fillMaxWidth()
                            .height(40.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0xFFF6F6F7))
                            .padding(horizontal = 12.dp, vertical = 0.dp)
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_black_search),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        SpacerWidth(6.dp)
                        Text("搜索好友，群聊，聊天记录", color = Color(0xFF9EA1A9), fontSize = 14.sp)
                    }

                    // 显示网络状态栏（加载中或未连接）
                    if (loginStatus.value != 1) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .background(color = Color(0xFFF8F8F8))
                                .padding(horizontal = 12.dp, vertical = 0.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // observeAsState(-1) uses -1 until the LiveData has a value, so this
                            // bar first shows the network-unavailable form.
                            if (loginStatus.value == -1) {
                                Image(
                                    painter = painterResource(id = R.mipmap.icon_network_error),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp)
                                )
                                SpacerWidth(8.dp)
                                Text("当前网络不可用，请检查你的网络设置", color = Color(0xFF242424),
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 12.sp)
                            } else {
                                // Any status other than 1 or -1 shows this spinner.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(14.dp),
                                    color = Color(0xFF1485EE),
                                    strokeWidth = 1.dp
                                )
                                SpacerWidth(8.dp)
                                Text("正在登录中...", color = Color(0xFF242424),
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 12.sp)
                            }
                        }
                    }

                    val listState = rememberLazyListState()
                    // contentPadding adds 14dp above the first row and below the last, and the
                    // rows have no gap between them.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .onGloballyPositioned(ListWidthCallback(listWidth)),
                        state = listState,
                        contentPadding = PaddingValues(vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp)
                    ) {
                        // The state is read inside the LazyColumn content, so each new list
                        // re-runs this block and rebuilds both sections.
                        val conversations = conversationsState.value ?: emptyList()
                        // 显示置顶信息
                        val topList =
                            conversations.filter { it.isTop || (removeMessageGroup.containsKey(it.listKey) && !it.isGroup) }
                        // The two filters are exact complements, so each conversation lands in
                        // exactly one section. This matters because both sections key rows by
                        // listKey, and a LazyColumn key may appear only once. A pinned chat goes
                        // first. An unpinned non-group chat in removeMessageGroup also goes first.
                        // An unpinned group in removeMessageGroup stays second, and every other
                        // unpinned chat goes second.
                        val otherList =
                            conversations.filter { !it.isTop && (!removeMessageGroup.containsKey(it.listKey) || it.isGroup) }
                        // Keying by listKey lets Compose keep each row's state across reorders.
                        // The second argument tints the row when it is pinned or folded.
                        // DrawDivider gets the row below, which is the first unpinned row after
                        // the last pinned one, or null when no row follows.
                        itemsIndexed(topList, key = { _, item -> item.listKey }) { index, item ->
                            MessageItem(
                                conversationInfo = item,
                                item.isTop || removeMessageGroup.containsKey(item.listKey),
                                modifier = Modifier
                                    .onGloballyPositioned(ItemPositionCallback(itemCoordinates, index))
                                    // 在 "内容本身" 之后放置分割线
                                    .drawWithContent(DrawDivider(topList.getOrNull(index + 1) ?: otherList.firstOrNull()))
                                    .onClickWithHaptic {
                                        // realContext, from LocalContext, is the context openChat
                                        // starts the chat from.
                                        viewModel.openChat(realContext, item)
                                    }
                                , onLongClick = LongClickCallback(item, itemCoordinates, index, currentTargetState)
                            )
                        }
                        // 显示非置顶信息
                        // Indices go on after the pinned rows, so both sections share one position map.
                        itemsIndexed(otherList, key = { _, item -> item.listKey }) { index, item ->
                            MessageItem(
                                conversationInfo = item,
                                false,
                                modifier = Modifier
                                    .onGloballyPositioned(ItemPositionCallback(itemCoordinates, topList.size + index))
                                    // 在 "内容本身" 之后放置分割线
                                    .drawWithContent(DrawDivider(otherList.getOrNull(index + 1)))
                                    .onClickWithHaptic {
                                        viewModel.openChat(realContext, item)
                                    }
                                , onLongClick = LongClickCallback(item, itemCoordinates, topList.size + index, currentTargetState)
                            )
                        }
                    }
                }
                // Drawn after the Column in the same Box, so the sheet covers the whole tab while
                // currentTarget is set.
                if (currentTarget != null) {
                    // currentTarget is a delegated state property, which Kotlin cannot smart-cast,
                    // hence the !! on each read in this pass.
                    val conversationInfo = currentTarget!!.first
                    // Delete is offered only when realId is not "-10000". The pin and mute labels
                    // follow the conversation's current flags, and the stored Float is truncated
                    // to the y offset.
                    LongClickMessagePopupMenu(
                        conversationInfo.realId != "-10000",
                        conversationInfo.isMute,
                        conversationInfo.isTop,
                        IntOffset(0, currentTarget!!.second.toInt()),
                        {
                            currentTarget = null
                        },
                        { option ->
                            viewModel.onLongClickMenuAction(option, conversationInfo)
                            // The fold is recorded locally after the view model is told, and every
                            // action, fold included, closes the sheet by clearing currentTarget.
                            if (option == 2) removeMessageGroup[conversationInfo.listKey] = conversationInfo.listKey
                            currentTarget = null
                        }
                    ) {
                        // The copy of the row drawn beside the action bar has an empty long-press
                        // handler, so pressing it starts nothing; its tint comes from isTop alone.
                        MessageItem(
                            conversationInfo = conversationInfo,
                            conversationInfo.isTop,
                            modifier = Modifier,
                            onLongClick = {}
                        )
                    }
                }
            }
        }
    }

    /**
     * The three list callbacks map directly onto add, replace and delete in the view model, and
     * the total unread count is ignored here. Being a property created with the fragment, the same
     * instance is both added and later removed.
     */
    private val mConversationListener = object : ImManager.OnConversationListener {
        override fun onConversationInfoAdd(conversationInfoList: List<V2TIMConversation>) {
            viewModel.addConversationList(conversationInfoList)
        }

        override fun onConversationInfoUpdate(conversationInfoList: List<V2TIMConversation>) {
            viewModel.replaceConversationList(conversationInfoList)
        }

        override fun onConversationInfoDelete(conversationInfoList: List<String>) {
            viewModel.deleteConversationList(conversationInfoList)
        }

        override fun onTotalUnreadMessageCountUpdate(count: Int) {
        }
    }

    /**
     * Each successful IM connection loads the full list again; connection errors take no action
     * here, since the status bar follows ImManager.loginStatus instead.
     */
    private val onConnectionStatusListener = object : ImManager.OnConnectionStatusListener {
        override fun onConnectionSuccess() {
            viewModel.loadAllConversationList()
        }

        override fun onConnectionError(code: Int, error: String) {
        }
    }

}

/**
 * 消息长按弹出的菜单
 */
@Composable
private fun MsgLongPressMenuItem(
    modifier: Modifier,
    @DrawableRes icon: Int,
    label: String,
    color: Color,
    onClick: () -> Unit
) {
    // The whole column is the click target, so a tap on the icon or the label fires onClick; the
    // caller's modifier, such as the weight, comes first in the chain.
    Column(
        modifier = modifier.clickableNoRipper { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
        )
        SpacerHeight(6.dp)
        Text(
            text = label,
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 弹出菜单的数据
 */
private val menuList: List<Pair<Int, String>> by lazy {
    // Order matters: PopupMenu reports a tap by its index in this list (0 group chat, 1 add
    // friend, 2 scan), so reordering it changes what the click handler receives.
    listOf(
        R.mipmap.icon_msg_menu_group to "发起群聊",
        R.mipmap.icon_msg_menu_add_friend to "添加朋友",
        R.mipmap.icon_msg_menu_scan to "扫一扫"
    )
}

/**
 * Title-bar drop-down: a 130dp bubble with its arrow at the top end, listing menuList rows 16dp
 * apart. The popup is focusable, and with the default PopupProperties a back press or an outside
 * tap calls onDismissRequest. The 6dp added to x is on top of the offset the caller worked out.
 */
@Composable
private fun PopupMenu(
    offset: IntOffset,
    onDismissRequest: () -> Unit,
    onClick: (Int) -> Unit
) {
    val density = LocalDensity.current
    Popup(
        offset = offset + IntOffset(with(density) { 6.dp.roundToPx() }, 0),
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true
        )
    ) {
        Column(
            modifier = Modifier
                .width(130.dp)
                .enhancedArrowBubble(
                    arrowPosition = ArrowPosition.TopEnd(10.dp),
                    shadowBlurRadius = 6.dp,
                    shadowColor = Color.White,
                )
                .padding(vertical = 17.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            menuList.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .clickableNoRipper { onClick(index) }
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = item.first),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                    )

                    SpacerWidth(width = 12.dp)

                    Text(
                        text = item.second,
                        color = Color(0xFF242424),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * chat列表长按
 */
@Composable
fun LongClickMessagePopupMenu(
    isDelete: Boolean,
    isMute: Boolean,
    isTop: Boolean,
    offset: IntOffset,
    onDismissRequest: () -> Unit,
    onClick: (Int) -> Unit,
    firstWidget: @Composable () -> Unit
) {
    // The screen behind the sheet is captured when the sheet enters composition. remember has no
    // key, so the snapshot is not refreshed while the sheet stays open, and a new one is taken
    // each time it is shown again. drawToBitmap requires the view to be laid out.
    val view = LocalView.current
    val bp = remember {
        view.drawToBitmap().asImageBitmap()
    }
    // While the sheet is composed, Back closes it instead of leaving the screen.
    BackHandler(enabled = true, onBack = { onDismissRequest() })
    // A tap anywhere on this full-size Box dismisses the sheet; the action items' own click
    // handlers sit above it.
    Box(
        modifier = Modifier
            .clickableNoRipper { onDismissRequest() }
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The snapshot is stretched to the Box and blurred by 25dp, then dimmed by the 50% black
        // layer drawn after it.
        Image(
            bitmap = bp,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(25.dp),
            contentScale = ContentScale.FillBounds,
        )

        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.5f)
                )
                .blur(
                    25.dp, 25.dp,
                    edgeTreatment = BlurredEdgeTreatment(
                        shape = RoundedCornerShape(0.dp)
                    ),
                ),
        )
        // The row copy and the 266dp action bar go to AdaptiveLayout as first and second, 8dp
        // apart, at the given offset.
        AdaptiveLayout(
            offset = offset,
            isLeft = true,
            spacing = 8.dp,
            first = firstWidget,
            second = {
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .width(266.dp)
                        .height(70.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weight(1f) on each item, they share the 266dp row equally: 66.5dp each
                    // with four items, or about 88.7dp each when delete is hidden.
                    MsgLongPressMenuItem(
                        modifier = Modifier.weight(1f),
                        icon = if (isTop) R.mipmap.icon_cancel_top_message else R.mipmap.icon_top_message,
                        label = if (isTop) "取消置顶" else "消息置顶",
                        color = Color(0xFF07090A)
                    ) {
                        // Callers match on these codes: 0 toggles pin, 4 toggles mute, 2 folds and 1
                        // deletes. They are not contiguous, so keep each value with its action.
                        onClick(0)
                    }
                    // Mute sends 4; only its label follows isMute, and the icon stays the same.
                    MsgLongPressMenuItem(
                        modifier = Modifier.weight(1f),
                        icon = R.mipmap.ic_msg_menu_mute,
                        label = if (isMute) "取消免打扰" else "消息免打扰",
                        color = Color(0xFF07090A)
                    ) {
                        onClick(4)
                    }
                    // Fold sends 2 and reuses the cancel-pin icon; the caller also records the
                    // conversation in its fold map.
                    MsgLongPressMenuItem(
                        modifier = Modifier.weight(1f),
                        icon = R.mipmap.icon_cancel_top_message,
                        label = "折叠会话",
                        color = Color(0xFF07090A)
                    ) {
                        onClick(2)
                    }
                    // Delete sends 1 and is drawn in red, only when isDelete is true; without it,
                    // three items share the row.
                    if (isDelete) {
                        MsgLongPressMenuItem(
                            modifier = Modifier.weight(1f),
                            icon = R.mipmap.ic_msg_menu_delete,
                            label = "删除消息",
                            color = Color(0xFFFC4551)
                        ) {
                            onClick(1)
                        }
                    }
                }
            }
        )
    }
}

/**
 * A click that also gives a short haptic tick.
 */
internal fun Modifier.onClickWithHaptic(onClick: () -> Unit): Modifier = composed {
    // composed is needed because the haptic handle comes from a CompositionLocal, which a plain
    // modifier factory cannot read; the tick fires before onClick runs.
    val haptic = LocalHapticFeedback.current
    clickableNoRipper {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        onClick()
    }
}

/**
 * One conversation row: avatar, name (the remark first), the last message, its time, the unread
 * count and the mute mark; pinned rows are tinted. A long press reports the row's top in the
 * window and leaves the click to the caller's modifier.
 */
@Composable
internal fun MessageItem(
    conversationInfo: ConversationEntity,
    isTop: Boolean,
    modifier: Modifier,
    onLongClick: (Offset) -> Unit
) {
    // pointerInput(Unit) starts its coroutine once and never restarts it, so rememberUpdatedState
    // is how that coroutine calls the newest onLongClick after recomposition.
    val currentOnLongClick by rememberUpdatedState(onLongClick)
    Row(
        modifier = modifier
            .pointerInput(Unit) {
                // For each gesture, the row waits for a press, even one the caller's click
                // modifier already consumed, then races the release against the long-press
                // timeout.
                awaitEachGesture {
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // waitForUpOrCancellation returns null on cancel, and mapping that to down
                    // keeps the result non-null, so null here means only that the timeout expired
                    // with the finger still down. A release or cancel within the timeout ends the
                    // gesture without a long press.
                    val up = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) { waitForUpOrCancellation() ?: down }
                    if (up == null) {
                        // The long press fires while the finger is still down and passes the press
                        // point in this row's own coordinates.
                        currentOnLongClick(down.position)
                        // The release after a long press is not a click.
                        waitForUpOrCancellation()?.consume()
                    }
                }
            }
            .fillMaxWidth()
            .background(if (isTop) Color(0xFFF6F6F7) else Color.White)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar is loaded from conversationInfo.image and cropped into a 48dp square with 8dp
        // corners.
        AsyncImage(
            model = conversationInfo.image,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        SpacerWidth(12.dp)
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An empty remark falls back to the name, and a long name is cut to one line with
                // an ellipsis.
                Text(
                    text = conversationInfo.remark.ifEmpty { conversationInfo.name },
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF242424),
                    fontSize = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // lastTime is in seconds and Date takes milliseconds, hence the factor: 90 becomes
                // 90000 ms. A lastTime of 0 or less hides the time.
                if (conversationInfo.lastTime > 0) {
                    Text(
                        text = DateTimeUtil.getTimeFormatText(Date(conversationInfo.lastTime * 1000)),
                        color = Color(0xFF9EA1A9),
                        fontSize = 12.sp
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // fromHtml strips the markup and toString drops its styling, leaving only the
                // text: "<b>Hi</b>" shows as Hi.
                Text(
                    // custom messages' digests are HTML (<font color=...>)
                    text = HtmlCompat.fromHtml(conversationInfo.lastMessage, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF9EA1A9),
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Mute wins over the badge: a muted chat shows the mute icon even with unread
                // messages, and an unmuted one shows the badge only for a count above 0.
                if (conversationInfo.isMute) {
                    Image(
                        painter = painterResource(R.mipmap.ic_msg_menu_mute),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                } else if (conversationInfo.unreadNum > 0) {
                    // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
                    Text(
                        text = if (conversationInfo.unreadNum > 99) "99+" else "${conversationInfo.unreadNum}",
                        modifier = Modifier
                            .background(Color(0xFFFC4551), RoundedCornerShape(9.dp))
                            .padding(horizontal = 6.dp),
                        color = Color.White,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

/**
 * The IM conversation id ("c2c_" or "group_" plus the user or group id): unique in the list,
 * unlike the row id, which is 0 until the row has been stored.
 */
private val ConversationEntity.listKey: String
    get() = (if (isGroup) "group_" else "c2c_") + oldId

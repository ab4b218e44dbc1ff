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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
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
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan
import com.tencent.imsdk.v2.V2TIMConversation

class MsgFragment : Fragment() {
    companion object {
        fun newInstance() = MsgFragment().apply {
            arguments = Bundle()
        }
    }

    private val viewModel: MsgFragmentViewModel by viewModels()

    /**
     * Set in onResume and cleared in onStop, not onPause, so it stays true while the fragment is
     * paused but still visible.
     */
    var isResume = false

    internal lateinit var startActivityLaunch: ActivityResultLauncher<Intent>

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from another screen, not only the first
        // display.
        VideoPlayerPool.clear()
        isResume = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.clearList()
        viewModel.registerUnreadCount()
        // Registration has to happen before the fragment is started; registering later throws
        // IllegalStateException. Cancelled or failed scans are ignored without a message, and only
        // an OK result that cannot be parsed shows the toast.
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
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listeners added in onViewCreated.
        ImManager.instance.removeConversationListener(mConversationListener)
        ImManager.instance.removeConnectionStatusListener(onConnectionStatusListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, not only the first, so returning from the back stack
        // reloads the local list.
        viewModel.loadLocalConversationList()
        return inflater.inflate(
            R.layout.fragment_msg,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the removals in onDestroy.
        ImManager.instance.addConversationListener(mConversationListener)
        ImManager.instance.addConnectionStatusListener(onConnectionStatusListener)
        (view as ComposeView).setContent {
            // This is null before the first value arrives, and the list treats null as empty.
            val conversationsState = viewModel.conversationInfoList.observeAsState()
            var showMenu by remember { mutableStateOf(false) }
            var menuOffset by remember { mutableStateOf(IntOffset.Zero) }
            var menuOffsetY by remember { mutableIntStateOf(0) }
            var menuOffsetX by remember { mutableIntStateOf(0) }
            var pageHeight by remember { mutableIntStateOf(0) }

            val density = LocalDensity.current

            if (showMenu) {
                val px20 = density.roundToPx(10.dp)
                val menuWidth = 130.dp
                val menuWidthPx = density.roundToPx(menuWidth)
                // Right-aligns the menu with the icon's right edge. At density 3 with the icon at
                // x=900 and 60px wide, 130dp is 390px, so the menu starts at 900 - 390 + 60 = 570.
                val offsetX = menuOffset.x - menuWidthPx + menuOffsetX
                // Places the menu below the icon with a 10dp gap. At density 3 with the icon at
                // y=100 and 60px high: 100 + 60 + 30 = 190.
                val offsetY = menuOffset.y + menuOffsetY + px20
                PopupMenu(
                    offset = IntOffset(offsetX, offsetY),
                    onDismiss = {
                        showMenu = false
                    }, actionHandler = {
                        viewModel.mOnEventListener.onMenuActionClick(it, showMenu = {
                            showMenu = false
                        })
                    }
                )
            }
            val realContext = LocalContext.current

            // 1: 已登录，-1: 网络不可用，其他: 登录中
            val loginStatus = ImManager.instance.loginStatus.observeAsState(-1)
            // Holds the long-pressed conversation and the y position of the press. While it is
            // non-null, the long-press popup is shown.
            var currentTarget by remember {
                mutableStateOf<Pair<ConversationEntity, Float>?>(null)
            }
            // A snapshot-state map, so adding or removing an id recomposes both sections of the
            // list.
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
                        leftContent = {}
                    ) {
                        // 右上角菜单按钮，记录其位置与尺寸用于定位弹出菜单
                        Image(
                            painter = painterResource(id = R.drawable.ic_end_menu_scan),
                            contentDescription = null,
                            modifier = Modifier
                                .onGloballyPositioned { coordinates ->
                                    menuOffset = coordinates.positionInRoot().round()
                                    menuOffsetY = coordinates.size.height
                                    menuOffsetX = coordinates.size.width
                                }
                                .clickableNoRipper {
                                    showMenu = true
                                }
                        )
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clickableNoRipper {

                            }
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
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .onGloballyPositioned {
                                pageHeight = it.size.height
                            },
                        state = listState,
                        contentPadding = PaddingValues(vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp)
                    ) {
                        val conversations = conversationsState.value ?: emptyList()
                        // 显示置顶信息
                        val topList =
                            conversations.filter { it.isTop || (removeMessageGroup.containsKey(it.id) && !it.isGroup) }
                        // The item id is the LazyColumn key, so ids must be unique across both
                        // sections. LazyColumn rejects a duplicate key.
                        itemsIndexed(topList, key = { _, item -> item.id }) { _, item ->
                            MessageItem(
                                conversationInfo = item,
                                item.isTop || removeMessageGroup.containsKey(item.id),
                                modifier = Modifier
                                    .onClickWithHaptic {
                                        viewModel.openChat(realContext, item)
                                    }
                                , onLongClick = { offset ->
                                    currentTarget = item to offset.y
                                }
                            )
                            // 在 "内容本身" 之后放置分割线
                            HorizontalDivider()
                        }
                        // 显示非置顶信息
                        val otherList =
                            conversations.filter { !it.isTop && !removeMessageGroup.containsKey(it.id) || it.isGroup }
                        itemsIndexed(otherList, key = { _, item -> item.id }) { _, item ->
                            MessageItem(
                                conversationInfo = item,
                                false,
                                modifier = Modifier
                                    .onClickWithHaptic {
                                        viewModel.openChat(realContext, item)
                                    }
                                , onLongClick = { offset ->
                                    currentTarget = item to offset.y
                                }
                            )
                            // 在 "内容本身" 之后放置分割线
                            HorizontalDivider()
                        }
                    }
                }
                if (currentTarget != null) {
                    val conversationInfo = currentTarget!!.first
                    LongClickMessagePopupMenu(
                        conversationInfo.realId != "-10000",
                        conversationInfo.isMute,
                        conversationInfo.isTop,
                        IntOffset(0, currentTarget!!.second.toInt()),
                        {
                            currentTarget = null
                        },
                        { option ->
                            viewModel.mOnEventListener.onLongClickMenuAction(option, conversationInfo)
                            // The popup closes after the option is handed to the view model,
                            // whatever the action does.
                            currentTarget = null
                        }
                    ) {
                        // The copy shown inside the popup gets a no-op long click, so pressing it
                        // cannot open a second popup.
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
     * These callbacks keep the view model's list in step with IM conversation changes. The
     * unread-count callback is ignored here.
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

    private val onConnectionStatusListener = object : ImManager.OnConnectionStatusListener {
        override fun onConnectionSuccess() {
            // After every successful connection the full conversation list is reloaded. Connection
            // errors change nothing here, because the banner follows loginStatus.
            viewModel.loadAllConversationList()
        }

        override fun onConnectionError(code: Int, error: String) {
        }
    }

}

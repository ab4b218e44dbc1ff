/*
 * Builds the contacts screen: the fragment inflates a layout holding a ComposeView and, on resume,
 * fills it with a status-bar-padded column holding a title bar, a search pill, two contact entries
 * and a friend list with a side column drawn over it. CommunityFragmentViewModel supplies the
 * data. onCreate starts its cache load, every resume requests the friend list, and newFriendCount
 * and friendList are observed as Compose state so the UI recomposes when they change. New-friend
 * counts arrive as EventBus events on the main thread and are passed on to the view model. The
 * isShow flag ties content setup to the view lifecycle.
 */
package com.talvono.cp.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talvono.cp.R
import com.talvono.cp.event.NewFriendEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.util.DensityUtils
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the XML layout is inflated here; the Compose content is attached later in onResume,
        // once the view exists and can be found by id.
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    companion object {
        /**
         * The arguments bundle is empty, so the fragment reads no launch parameters.
         */
        fun newInstance(): CommunityFragment {
            val args = Bundle()
            val fragment = CommunityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The delegate creates the view model lazily, scoped to this fragment; it is first touched in
     * onCreate, so it survives view destruction and recreation.
     */
    private val viewModel by viewModels<CommunityFragmentViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getCacheList()
        // Registration lasts for the whole fragment lifetime, not just the view's, so events
        // arriving while the view is destroyed still update the view model and show on the next
        // content setup.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewFriendEvent) {
        // The count is widened to Long to match newFriendCount, which the UI observes with an
        // initial value of 0L.
        viewModel.setNewFriendCount(event.unread.toLong())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Marks whether the current view already has its Compose content set.
     */
    var isShow = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag here makes the next onResume set content on the freshly inflated view;
        // without it a recreated view would stay empty.
        isShow = false
    }

    override fun onResume() {
        super.onResume()
        // setContent runs only on the first resume of each view. Later resumes skip the
        // rebuild and only refresh the list through getFriendList below.
        if (isShow.not()) {
            isShow = true
            view?.findViewById<ComposeView>(R.id.compose_view)?.setContent {
                // Starts at 0L, so the new-friend badge stays hidden until a positive count is
                // posted.
                val unread by viewModel.newFriendCount.observeAsState(0L)
                // Has no initial value, so list is null until friendList first emits, and both
                // list builders below must accept null.
                val list by viewModel.friendList.observeAsState()

                // Nothing in this block changes the query, so the list helper receives an empty
                // string unless it writes to this state itself.
                val searchState = remember { mutableStateOf("") }
                val rememberLazyListState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                val density = LocalDensity.current
                // The status bar height comes back in pixels; converting through the current
                // density gives the dp top padding that keeps the column below the status bar.
                val statusHeight = with(density) {
                    DensityUtils.getStatusBarHeight(requireContext()).toDp()
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = statusHeight),
                        horizontalAlignment = Alignment.Start
                    ) {
                        TitleBar(
                            title = "",
                            leftView = {},
                        ) {
                            titleContent(this@CommunityFragment)
                        }
                        // Modifier order matters: clickableNoRipper comes first, so it wraps the
                        // whole row including the 12 dp side margins; clip and the grey background
                        // come after those margins, so the pill is inset 12 dp on each side, and
                        // the last start padding insets the icon 12 dp inside the pill.
                        Row(
                            modifier = Modifier
                                .clickableNoRipper(onClick = searchClick(this@CommunityFragment))
                                .padding(start = 12.dp, end = 12.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(Color(0xFFF6F6F7))
                                .padding(start = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.ic_contact_search),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            SpacerWidth(6.dp)
                            Text(
                                text = "搜索好友，群聊，聊天记录",
                                color = Color(0xFF9EA1A9),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500)
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp, bottom = 16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Both entries use weight(1f), so they split the row width equally.
                            ContactEntry(
                                modifier = Modifier.weight(1f),
                                id = R.mipmap.ic_contact_new_friend,
                                desc = "新朋友",
                                badgeCount = unread,
                                onClick = newFriendClick(this@CommunityFragment)
                            )
                            // No badgeCount is passed, so the group entry never shows a badge.
                            ContactEntry(
                                modifier = Modifier.weight(1f),
                                id = R.mipmap.ic_contact_group,
                                desc = "群聊",
                                onClick = groupClick(this@CommunityFragment)
                            )
                        }
                        /** -------------------------------- 好友列表 -------------------------------- * */
                        Box(modifier = Modifier.fillMaxSize()) {

                            // This list and the overlay column below share one LazyListState, so
                            // the overlay's items get the same scroll state plus a coroutine scope
                            // tied to this composition.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = rememberLazyListState,
                                contentPadding = PaddingValues(top = 12.dp, bottom = 14.dp)
                            ) {
                                friendListItems(list, searchState, this@CommunityFragment)
                            }

                            // Declared after the main list inside the Box, so it is drawn on top
                            // of it at the top-right corner, 60 dp down.
                            LazyColumn(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(top = 60.dp)
                            ) {
                                friendOverlayItems(list, coroutineScope, rememberLazyListState)
                            }

                        }

                        /** -------------------------------- 好友列表 -------------------------------- * */
                    }
                }
            }
        }
        // Runs on every resume, including the first one right after content is set, so the friend
        // list refreshes each time the screen comes back.
        viewModel.getFriendList_2()
    }

    /**
     * Draws a 56 dp icon with its label under it; the caller's modifier (for example a row weight)
     * is kept and the click handler is added to it.
     */
    @Composable
    private fun ContactEntry(
        modifier: Modifier = Modifier,
        id: Int,
        desc: String,
        badgeCount: Long? = null,
        onClick: () -> Unit
    ) {
        Column(
            modifier = modifier.clickableNoRipper(onClick = onClick),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box() {
                Image(
                    painter = painterResource(id = id),
                    contentDescription = null,
                    modifier = Modifier.size(56.dp)
                )
                // The badge is added only for a positive count: null or 0 shows nothing, while 3
                // creates the Android view through badgeFactory and passes 3 to badgeUpdate. Its
                // TopEnd alignment pins it to the icon's upper-right corner, since the Box is
                // sized by the image.
                if (badgeCount != null && badgeCount > 0) {
                    AndroidView(
                        modifier = Modifier
                            .align(Alignment.TopEnd),
                        factory = badgeFactory(),
                        update = badgeUpdate(badgeCount)
                    )
                }
            }
            SpacerHeight(6.dp)
            // maxLines = 1 keeps a long label from pushing the entry taller than its neighbour.
            Text(
                text = desc,
                color = Color(0xFF07090A),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = harmonyBlackFontFamily,
                maxLines = 1
            )
        }
    }

}

/*
 * Lets the user pick one or more chats to forward messages to. launch starts the activity with a
 * "type" extra and then posts the messages as a sticky MessageEvent. onCreate registers with
 * EventBus, which delivers that event to onEvent; onEvent stores the list in the view model and
 * clears the sticky copy. The Compose UI observes the view model's LiveData. While the search text
 * is empty it shows recent conversations; otherwise it shows friends and groups. Those lists, the
 * title-bar buttons and the send-result handler share the selection list, the multi-select state
 * and the forwarded messages.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelLazy
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.event.MessageEvent
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConversationListActivity: ComponentActivity() {

    /**
     * The view model is created lazily on first access, which happens either in onEvent during
     * register() or in onCreate.
     */
    val viewModel: ConversationViewModel by ViewModelLazy(
        ConversationViewModel::class, ViewModelStoreProducer(this), ViewModelFactoryProducer(this), CreationExtrasProvider(null, this)
    )

    /**
     * Because the subscriber is sticky, registering delivers the last posted MessageEvent even
     * though it was posted before this activity existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: MessageEvent) {
        viewModel.setMessageList(event.messageList)
        // Removing the sticky event means a later registration does not receive the same message
        // list again. EventBus keeps only the latest sticky event of each class.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering releases EventBus's reference to this activity, so a destroyed instance no
        // longer receives events.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with enableEdgeToEdge, content is drawn behind the system bars. The root Column
        // adds status and navigation bar padding to compensate.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        // Registration must come before the UI reads messageList, so that the sticky event can
        // fill it first.
        EventBus.getDefault().register(this)
        viewModel.loadAllConversationList()
        viewModel.getFriendList_2()
        viewModel.getGroupList_2()

        // The type falls back to 0 when no extra is present. It is passed unchanged to the list
        // items and the multi-select button.
        val type = intent.getIntExtra("type", 0)

        setContent {

            // observeAsState turns each LiveData into Compose state. Lists without an initial
            // value start as null, and the others start at the given defaults.
            val conversationInfoList = viewModel.conversationInfoList.observeAsState()
            val messageList = viewModel.messageList.observeAsState()
            val sendMessageResult = viewModel.sendMessageResult.observeAsState(false)
            val searchTextState = viewModel.searchText.observeAsState("")
            val searchText by searchTextState
            val isSelectMultipleState = viewModel.isSelectMultiple.observeAsState(false)
            val isSelectMultiple by isSelectMultipleState
            // The selection list is read directly rather than observed, so it is the same object
            // that is shared with every item and button below.
            val selectedConversationInfoList = viewModel.selectedConversationInfoList
            val friendList = viewModel.friendList.observeAsState(listOf())
            val groupList = viewModel.groupList.observeAsState(listOf())

            // The effect restarts each time the send result changes, and it also runs once with
            // the initial false value.
            LaunchedEffect(sendMessageResult.value) {
                FinishOnSendResult(this@ConversationListActivity, sendMessageResult)(this)
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                TitleBar(
                    title = "选择聊天",
                    leftClick = FinishActivityAction(this@ConversationListActivity),
                    leftView = if (isSelectMultiple) {
                        { with(CancelMultipleButton(this@ConversationListActivity)) { Content() } }
                    } else {
                        null
                    },
                    rightContent = {
                        MultipleSelectButton(
                            isSelectMultipleState,
                            this@ConversationListActivity,
                            selectedConversationInfoList,
                            type,
                            messageList
                        ).Content()
                    }
                )

                MyTextFiled(
                    value = searchText,
                    onValueChange = SearchTextListener(this@ConversationListActivity),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(horizontal = 15.dp)
                        .background(Color(0xFFF7F7FE), RoundedCornerShape(44.dp)),
                    placeholder = { Text(text = "搜索", color = Color(0xFF999999), fontSize = 14.sp) },
                    contentPadding = PaddingValues(start = 22.dp, end = 15.dp)
                )

                // The empty search text selects the recent-conversations section, and any typed
                // text selects the contacts section.
                if (searchText.isEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .padding(horizontal = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "最近聊天",
                            color = Color(0xFF666666),
                            fontSize = 12.sp
                        )
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 15.dp, vertical = 22.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The content object is invoked with the LazyColumn's LazyListScope as
                        // receiver, so it adds the rows for each conversation.
                        ConversationItemsContent(
                            conversationInfoList,
                            selectedConversationInfoList,
                            type,
                            this@ConversationListActivity,
                            isSelectMultipleState,
                            messageList
                        )(this)
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp)
                            .padding(horizontal = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "联系人",
                            color = Color(0xFF666666),
                            fontSize = 12.sp
                        )
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 15.dp, vertical = 22.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The search state is passed here so this content can use the current
                        // query when building friend and group rows.
                        ConversationListContent(
                            friendList,
                            searchTextState,
                            selectedConversationInfoList,
                            type,
                            this@ConversationListActivity,
                            isSelectMultipleState,
                            messageList,
                            groupList
                        )(this)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The activity starts asynchronously, so the sticky event posted after startActivity is
         * still waiting when onCreate registers. The list is copied into a mutable list for
         * MessageEvent.
         */
        fun launch(context: Context, messageList: List<ForwardMessageBean>, type: Int) {
            val intent = Intent(context, ConversationListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
            EventBus.getDefault().postSticky(MessageEvent(messageList.toMutableList()))
        }
    }
}

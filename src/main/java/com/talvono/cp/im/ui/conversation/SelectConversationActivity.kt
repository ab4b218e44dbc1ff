/*
 * Shows a screen for picking a chat to share into, with a search field that swaps between two
 * lists. On creation the activity starts three loads on its view model, then composes from that
 * model's LiveData and its shared selection list. While the search text is empty it lists recent
 * conversations. Otherwise it lists contacts built from the friend and group lists together with
 * the search text. The private helpers below wrap each title-bar, search and list piece in its own
 * handler object, passing the activity and plain values wrapped as Compose states.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.result.MyFriendResult
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar

/**
 * 选择、搜索聊天界面
 */
class SelectConversationActivity : ComponentActivity() {

    /**
     * Created lazily and scoped to the activity, so it outlives configuration changes; onCreate
     * still reruns the three loads each time.
     */
    val viewModel: SelectConversationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with enableEdgeToEdge this lets content draw behind the system bars, which is
        // why the root column adds status and navigation bar padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()

        // Loads start before setContent, so the first frame shows the observeAsState defaults
        // (empty lists, null conversations) until the LiveData emits.
        viewModel.loadAllConversationList()
        viewModel.getFriendList_2()
        viewModel.getGroupList_2()

        // Null when the activity is started without the extra; launch below always supplies it.
        val userId = intent.getStringExtra("userId")

        setContent {
            // Observed with no initial value, so this is null until the first emission and the
            // list builder must accept null.
            val conversationInfoList by viewModel.conversationInfoList.observeAsState()
            val searchText by viewModel.searchText.observeAsState("")
            val isSelectMultiple by viewModel.isSelectMultiple.observeAsState(false)
            // A snapshot list read directly rather than through LiveData; the same instance goes
            // to the title bar and both lists, so selections persist while switching between
            // recent and search results.
            val selectedConversationInfoList = viewModel.selectedConversationInfoList
            val friendList by viewModel.friendList.observeAsState(emptyList())
            val groupList by viewModel.groupList.observeAsState(emptyList())
            val result by viewModel.result.observeAsState(false)

            // Runs once on first composition with the default false, then again only when the
            // value changes; a repeated identical value does not restart it.
            LaunchedEffect(result){
                handleResult(this@SelectConversationActivity, result)
            }

            val systemUiController = rememberSystemUiController()
            // Called on every recomposition, not only once.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            val boxModifier = Modifier.fillMaxSize().background(Color.White).navigationBarsPadding().statusBarsPadding()
            Column(modifier = boxModifier) {
                // The cancel view appears only in multi-select mode; outside it no left view is
                // passed.
                TitleBar(
                    title = "选择聊天",
                    leftView = if (isSelectMultiple) {
                        { titleBarLeading(this@SelectConversationActivity) }
                    } else null,
                    leftClick = { titleBarBack(this@SelectConversationActivity)},
                    rightContent = { titleBarTrailing(isSelectMultiple, this@SelectConversationActivity, selectedConversationInfoList, userId) }
                )

                val searchModifier = Modifier.fillMaxWidth().height(40.dp).padding(horizontal = 15.dp).background(color = Color(0xfff7f7fe), shape = RoundedCornerShape(44.dp))
                // The field displays viewModel.searchText, so typed text shows only after the
                // change handler updates that LiveData.
                MyTextFiled(searchText, { text -> onSearchTextChanged(this@SelectConversationActivity, text) }, searchModifier, placeholder = { Text("搜索") }, contentPadding = PaddingValues(start = 22.dp, end = 15.dp))

                // An empty query shows the recent list, and any text switches to contacts;
                // clearing the query switches back.
                if (searchText.isEmpty()) {

                    Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp).padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("最近聊天", fontSize = 12.sp, color = Color(0xff666666))
                    }

                    val lazyListModifier = Modifier.fillMaxSize()
                    LazyColumn(modifier = lazyListModifier, contentPadding = PaddingValues(horizontal = 15.dp, vertical = 22.dp), verticalArrangement = Arrangement.spacedBy(4.dp), reverseLayout = false) {
                        recentConversationItems(conversationInfoList, userId, selectedConversationInfoList, this@SelectConversationActivity, isSelectMultiple)
                    }
                } else {

                    Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp).padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("联系人", fontSize = 12.sp, color = Color(0xff666666))
                    }

                    val lazyListModifier = Modifier.fillMaxSize()
                    LazyColumn(modifier = lazyListModifier, contentPadding = PaddingValues(horizontal = 15.dp, vertical = 22.dp), verticalArrangement = Arrangement.spacedBy(4.dp), reverseLayout = false) {
                        contactItems(friendList, userId, searchText, selectedConversationInfoList, this@SelectConversationActivity, isSelectMultiple, groupList)
                    }
                }

            }

        }
    }

    /**
     * The single entry point that sets the userId extra read in onCreate.
     */
    companion object{
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, SelectConversationActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}

/**
 * The state is created fresh on each call and not remembered, so it holds only the value seen when
 * the effect launched.
 */
private fun handleResult(activity: SelectConversationActivity, result: Boolean) =
    showShareResult(activity, mutableStateOf(result))

/**
 * with makes the CancelButton a receiver, so its Content is called in scope alongside the BoxScope
 * that the title bar provides.
 */
@Composable
private fun BoxScope.titleBarLeading(activity: SelectConversationActivity) = with(CancelButton(activity)) { Content() }

private fun titleBarBack(activity: SelectConversationActivity) = FinishAction(activity).invoke()

/**
 * rememberUpdatedState keeps one state object across recompositions and refreshes its value, so
 * the button reads the current mode, unlike the fresh mutableStateOf wrappers used elsewhere.
 */
@Composable
private fun titleBarTrailing(
    isSelectMultiple: Boolean,
    activity: SelectConversationActivity,
    selectedConversationInfoList: SnapshotStateList<Any>,
    userId: String?
) = MultiSelectButtonText(rememberUpdatedState(isSelectMultiple), activity, selectedConversationInfoList, userId).Content()

/**
 * A new handler object is built for every text change.
 */
private fun onSearchTextChanged(activity: SelectConversationActivity, text: String) = SearchTextChanged(activity).invoke(text)

// The lists are read where the screen composes; the rows get them as fixed states
private fun LazyListScope.recentConversationItems(
    conversationInfoList: List<ConversationEntity>?,
    userId: String?,
    selectedConversationInfoList: SnapshotStateList<Any>,
    activity: SelectConversationActivity,
    isSelectMultiple: Boolean
) = ConversationListBuilder(
    mutableStateOf(conversationInfoList), userId, selectedConversationInfoList, activity, mutableStateOf(isSelectMultiple)
).invoke(this)

/**
 * Unlike the recent list, a null userId is passed here as an empty string; the current search text
 * and group list are handed to the builder beside the friends.
 */
private fun LazyListScope.contactItems(
    friendList: List<MyFriendResult>,
    userId: String?,
    searchText: String,
    selectedConversationInfoList: SnapshotStateList<Any>,
    activity: SelectConversationActivity,
    isSelectMultiple: Boolean,
    groupList: List<GroupEntity>
) = SelectConversationListContent(
    mutableStateOf(friendList), userId.orEmpty(), mutableStateOf(searchText), selectedConversationInfoList,
    activity, mutableStateOf(isSelectMultiple), mutableStateOf(groupList)
).invoke(this)

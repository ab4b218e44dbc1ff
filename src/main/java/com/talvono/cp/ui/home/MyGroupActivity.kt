/*
 * Shows the user's group chats as one searchable list and opens a group's chat when a row is
 * tapped. The activity asks CommunityFragmentViewModel for groups on every resume, observes its
 * joined-group, created-group and search-text LiveData as Compose state, and merges the two group
 * lists into one. Search filtering happens per row instead of on the list, so non-matching groups
 * keep their index but draw nothing. When the merged list is empty, an empty page offers to start
 * a group through SelectFriendsActivity. Each row is drawn by a private composable with avatar,
 * name, a fixed label and an optional tag.
 */
package com.talvono.cp.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.ui.GlobalEmptyDataPage
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar

class MyGroupActivity : ComponentActivity() {

    companion object {
        /**
         * Starts the screen from any Context with a plain Intent and no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyGroupActivity::class.java))
        }
    }

    private val viewModel by viewModels<CommunityFragmentViewModel>()

    /**
     * Calls getMyGroupList each time the screen becomes visible, not only on first creation, so
     * groups are requested again after returning from another screen such as the group-creation
     * flow opened from the empty page.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getMyGroupList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets content draw behind the system bars, which is why the
        // Surface and Column below add navigation-bar and status-bar padding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val joinedGroups by viewModel.joinedGroups.observeAsState()
            val createdGroups by viewModel.createdGroups.observeAsState()
            val searchText by viewModel.searchText.observeAsState("")
            // derivedStateOf reads both delegated LiveData states, so the merged list is rebuilt
            // whenever either changes. Joined groups come first, then created ones, with no
            // de-duplication: 2 joined and 3 created give 5 rows, with joined groups at indices 0
            // and 1, and a group present in both lists appears twice.
            val newList by remember {
                derivedStateOf {
                    val list = arrayListOf<MyGroupResult>()
                    joinedGroups?.let { list.addAll(it) }
                    createdGroups?.let { list.addAll(it) }
                    list
                }
            }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // A transparent status bar with dark icons suits the white Surface, which shows
                // through under the bar.
                systemUiController.setStatusBarColor(
                    darkIcons = true,
                    color = Color.Transparent,
                )
                Surface(modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(), color = Color.White) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()) {
                        TitleBar(title = "我的群聊", onBack = { finish() })
                        // The field shows whatever searchText the ViewModel publishes, and each
                        // edit goes through setSearchText, so the ViewModel owns the query. The
                        // trailing clear icon resets it to an empty string.
                        MyTextFiled(
                            value = searchText,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .height(40.dp)
                                .background(Color(0xFFF6F6F7), RoundedCornerShape(14.dp)),
                            onValueChange = { viewModel.setSearchText(it) },
                            placeholder = {
                                Text(text = "搜索")
                            },
                            leadingIcon = {
                                Icon(imageVector = Icons.Default.Search, contentDescription = null)
                            },
                            trailingIcon = {
                                Image(painter = painterResource(id = R.mipmap.icon_clear_text),
                                    contentDescription = null,
                                    Modifier.clickableNoRipper { viewModel.setSearchText("") })
                            },
                            contentPadding = PaddingValues(start = 21.dp, end = 16.dp))
                        LazyColumn(modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White), contentPadding = PaddingValues(vertical = 12.dp)) {
                            // The empty check uses the merged list, not the search result, so a
                            // query that matches nothing leaves a blank list rather than this
                            // empty page.
                            if (newList.isEmpty()) {
                                item(content = {
                                    GlobalEmptyDataPage(title = "暂无群聊，去发起群聊", onClick = {
                                        SelectFriendsActivity.launch(this@MyGroupActivity, "发起群聊", "完成", 1)
                                    })
                                })
                            } else {
                                // The item count is the full merged size, so the number of items
                                // does not change while the user types; only the content of each
                                // row does.
                                items(newList.size) { index ->
                                    val result = newList[index]
                                    // Groups whose name does not contain the search text render nothing
                                    if (result.name?.contains(searchText) == true) {
                                        // contains is case-sensitive, a group with a null name
                                        // never shows, and an empty query matches every non-null
                                        // name. sasName is passed as null, so the tag is never
                                        // drawn here.
                                        ItemWidget(groupImg = result.img,
                                            groupName = result.name.truncation(20),
                                            sasName = null) {
                                            // Opens the group chat with the numeric id as a
                                            // string, and an empty string when the group has no
                                            // image.
                                            ImManager.getInstance().startGroup(
                                                this@MyGroupActivity, result.id.toString(),
                                                result.name, result.img ?: ""
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The whole 80 dp cell calls onClick, so a tap on the avatar, text or divider area opens the
     * group.
     */
    @Composable
    private fun ItemWidget(
        groupImg: String?, groupName: String, sasName: String?, onClick: () -> Unit
        ) {
        Column(modifier = Modifier
            .clickableNoRipper { onClick.invoke() }
            .fillMaxWidth()
            .height(80.dp)) {
            // weight(1f) gives the row all the height left after the divider, and its content is
            // centred vertically in it.
            Row(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                AsyncImage(model = groupImg,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(64.dp))
                SpacerWidth(12.dp)
                // weight with fill = false lets a long name shrink and give way to the label
                // beside it, while a short name keeps its natural width.
                Text(modifier = Modifier.weight(1f, fill = false), text = groupName,
                    fontSize = 16.sp, color = Color(0xFF07090A), fontWeight = FontWeight.SemiBold)
                SpacerWidth(8.dp)
                Text(text = "群聊", fontSize = 11.sp, color = Color(0xFF9EA1A9))
                // The tag is drawn with an "@" prefix, and only when a name is given; otherwise
                // nothing follows the label.
                sasName?.let {
                    SpacerWidth(4.dp)
                    Text(text = "@$it", style = TextStyle(color = Color(0xFFF9C85D), fontSize = 12.sp))
                }
            }
            // The 88 dp start inset equals 12 dp row padding plus the 64 dp avatar plus the 12 dp
            // spacer, so the divider starts where the group name starts.
            HorizontalDivider(thickness = 0.5.dp,
                color = Color(0xFFF2F2F2),
                modifier = Modifier.padding(start = 88.dp))
        }

    }
}

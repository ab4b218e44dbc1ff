/*
 * Shows a group's members with a switch per member for muting them, filtered by a search box.
 * `launch` passes the group id as an Intent extra, which `onCreate` copies into the view model.
 * `onResume` then calls `getGroupSilenceList`. The Compose UI reads the view model's `searchText`
 * and `silenceList` LiveData. Toggling a switch calls `cancelSilence` or `bannedEnable`, depending
 * on the member's current `banned` flag.
 */
package com.talvono.cp.ui.im.silence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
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
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 描述：群聊禁言
 */

class GroupSilenceActivity : AppCompatActivity() {

    /**
     * Obtained through `viewModels()`, so the instance is scoped to this activity and kept across
     * configuration changes.
     */
    private val viewModel: GroupSilenceViewModel by viewModels()

    /**
     * Falls back to an empty string when the launching Intent carries no "groupId" extra.
     */
    private var groupId: String = ""

    companion object {
        /**
         * The "groupId" key written here must match the key read in `onCreate`, or the screen
         * starts without a group id.
         */
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupSilenceActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * `onResume` runs after `onCreate` on first start, so `viewModel.groupId` is already set when
     * the list is requested. It runs again on every return to the foreground, requesting the list
     * each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getGroupSilenceList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the `navigationBarsPadding` and
        // `statusBarsPadding` modifiers below keep the content out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        groupId = intent?.getStringExtra("groupId") ?: ""
        // Set before any fetch, because `getGroupSilenceList` is only called from `onResume`,
        // which follows `onCreate`.
        viewModel.groupId = groupId
        setContent {
            // The initial "" lets the filter run before the LiveData emits. `userList` has no
            // initial value and stays null until the first emission.
            val searchText by viewModel.searchText.observeAsState("")
            val userList by viewModel.silenceList.observeAsState()
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // The transparent status bar with dark icons sits over the white Surface.
                systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
                Surface(modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(), color = Color.White) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()) {
                        TitleBar(title = "成员禁言", onBack = {
                            finish()
                        })
                        SearchInputWidget(onValueChange = { text ->
                            viewModel.setSearchText(text)
                        }, value = searchText, modifier = Modifier.padding(horizontal = 15.dp), hint = "搜索群成员")
                        SpacerHeight(16.dp)
                        LazyColumn(modifier = Modifier.fillMaxWidth(),contentPadding = PaddingValues(vertical = 21.dp), verticalArrangement = Arrangement.spacedBy(1.dp)) {
                            // A null list yields zero items. Each index re-reads the list, and the
                            // item is skipped if the list is null at that point.
                            items(userList?.size ?: 0) { index ->
                                val user = userList?.get(index) ?: return@items
                                // Only members whose username matches the search text are shown
                                if (user.username?.contains(searchText) == true) {
                                    Column(modifier = Modifier
                                        .fillMaxWidth()
                                        .height(52.dp)
                                        .background(Color.White)
                                        .padding(horizontal = 15.dp)) {
                                        // `weight(1f)` gives the row the 52dp height left over
                                        // after the divider below it.
                                        Row(modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(1f), verticalAlignment = Alignment.CenterVertically) {
                                            UserAvatarFrameWidget(avatar = user.head, size = 36.dp, frameId = user.convHeadFrameId)
                                            SpacerWidth(16.dp)
                                            // The name takes all width not used by the avatar,
                                            // spacers and switch, and is cut to one line with an
                                            // ellipsis.
                                            Text(text = user.displayName,
                                                color = Color(0xFF333333),
                                                maxLines = 1,
                                                softWrap = false,
                                                fontSize = 16.sp,
                                                modifier = Modifier.weight(1f),
                                                fontWeight = FontWeight.Medium,
                                                overflow = TextOverflow.Ellipsis)
                                            SpacerWidth(4.dp)
                                            // A null `banned` value shows as off. The callback
                                            // ignores the switch's new value and branches on the
                                            // member's current flag. True calls `cancelSilence`,
                                            // while false or null calls `bannedEnable`. The switch
                                            // redraws only when `silenceList` emits again.
                                            CustomSwitch(checked = user.banned ?: false, onCheckedChange = {
                                                if (user.banned == true) {
                                                    viewModel.cancelSilence(user)
                                                } else {
                                                    viewModel.bannedEnable(user)
                                                }
                                            })
                                        }
                                        // Drawn at the bottom of each member's 52dp block, under
                                        // the row.
                                        Divider(thickness = 0.5.dp, color = Color(0xFFEEEEEE))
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

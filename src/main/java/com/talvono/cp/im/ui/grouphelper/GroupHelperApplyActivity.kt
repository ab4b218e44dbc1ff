/*
 * Lets a group owner or admin answer an invitation that brought in several users, choosing which
 * of them to admit. All the invitation data arrives through intent extras written by launch. The
 * screen keeps only a local selection and sends the chosen join ids to the view model. The screen
 * does not learn the result from the agree or reject call: it waits for groupHelperList to emit,
 * then posts GroupHelperApplyEvent and closes. Agree and reject share one handler, so both use the
 * same empty check and the same id list.
 */
package com.talvono.cp.im.ui.grouphelper

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.GroupHelperApplyEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.custom.JoinUserListData
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus

/**
 * 入群申请：群主或管理员勾选邀请进群的成员，同意或拒绝。
 */
class GroupHelperApplyActivity : AppCompatActivity() {

    /**
     * viewModels() scopes this to the activity, so its requests and groupHelperList outlive a
     * rotation but not the screen itself.
     */
    private val viewModel: GroupHelperViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Missing string extras become empty strings instead of failing.
        val helperId = intent.getStringExtra("helperId") ?: ""
        val groupId = intent.getStringExtra("groupId") ?: ""
        val groupName = intent.getStringExtra("groupName") ?: ""
        val inviteUsername = intent.getStringExtra("inviteUsername") ?: ""
        val inviteUserHead = intent.getStringExtra("inviteUserHead") ?: ""
        // From API 33 the typed overload is used; older versions need the deprecated untyped one.
        // A missing list becomes empty through orEmpty, and the header then counts 0 friends.
        val joinUserList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("joinUserList", JoinUserListData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("joinUserList")
        }.orEmpty()
        // An agree or reject reloads the helper list once it succeeds: the request is handled
        // then, so the notice list refreshes and this screen closes
        viewModel.groupHelperList.observe(this) {
            // Any emission posts the event and closes the screen, whatever the list holds.
            EventBus.getDefault().post(GroupHelperApplyEvent())
            finish()
        }
        setContent {
            // The selection lives only in this composition, held by remember rather than
            // rememberSaveable, so it is lost if the activity is recreated.
            val selected = remember { mutableStateListOf<JoinUserListData>() }
            // An empty selection gets a toast and sends no request; otherwise both paths send the
            // same comma-joined id string.
            val onAction: (Boolean) -> Unit = { agree ->
                if (selected.isEmpty()) {
                    Toaster.show("请选择成员")
                } else {
                    // For example, tapping users with joinId 12 and then 5 gives "12,5", because
                    // selected keeps the order in which users were added.
                    val joinIds = selected.joinToString(",") { it.joinId.toString() }
                    if (agree) viewModel.imGroupJoinManageAgree(groupId, helperId, joinIds)
                    else viewModel.imGroupJoinManageReject(groupId, helperId, joinIds)
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF7F7F7))
                    .systemBarsPadding()
            ) {
                TitleBar(title = "入群申请", leftClick = { finish() })
                Row(modifier = Modifier.padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = inviteUserHead,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    SpacerWidth(10.dp)
                    // The count covers every invited user, not only the selected ones.
                    Text("${inviteUsername}邀请${joinUserList.size}位朋友加入「${groupName}」", fontSize = 14.sp, color = Color(0xFF333333))
                }
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // A tap toggles the user: remove returns false when the user is not selected,
                    // and only then is the user added; the match uses the equality of
                    // JoinUserListData.
                    items(joinUserList) { user ->
                        Row(
                            modifier = Modifier
                                .clickableNoRipper { if (!selected.remove(user)) selected.add(user) }
                                .fillMaxWidth()
                                .height(60.dp)
                                .padding(horizontal = 15.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The check box uses the same membership test, so it follows the
                            // selection on each recomposition.
                            Image(
                                painter = painterResource(if (user in selected) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            SpacerWidth(10.dp)
                            AsyncImage(
                                model = user.head,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp).clip(CircleShape),
                                contentScale = ContentScale.Crop
                            )
                            SpacerWidth(12.dp)
                            Text(user.username, fontSize = 16.sp, color = Color(0xFF333333))
                        }
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(15.dp),
                    horizontalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // The pair list sets the order, reject on the left and agree on the right, and
                    // supplies the flag handed to onAction.
                    listOf("拒绝" to false, "同意" to true).forEach { (text, agree) ->
                        Text(
                            text,
                            modifier = Modifier
                                .weight(1f)
                                .clickableNoRipper { onAction(agree) }
                                .background(if (agree) Color(0xFF2D68FF) else Color.White, RoundedCornerShape(8.dp))
                                .padding(vertical = 12.dp),
                            color = if (agree) Color.White else Color(0xFF333333),
                            fontSize = 16.sp,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun launch(
            context: Context,
            helperId: String,
            groupId: String,
            groupName: String,
            inviteUsername: String,
            inviteUserHead: String,
            joinUserList: List<JoinUserListData>
        ) {
            // The extra keys here must match the ones onCreate reads.
            val intent = Intent(context, GroupHelperApplyActivity::class.java)
            intent.putExtra("helperId", helperId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("groupName", groupName)
            intent.putExtra("inviteUsername", inviteUsername)
            intent.putExtra("inviteUserHead", inviteUserHead)
            // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one; this
            // compiles only because JoinUserListData is Parcelable.
            intent.putParcelableArrayListExtra("joinUserList", ArrayList(joinUserList))
            context.startActivity(intent)
        }
    }
}

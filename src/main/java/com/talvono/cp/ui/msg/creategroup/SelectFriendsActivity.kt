/*
 * Hosts the friend picker used to create a group, add group members, share a friend's card or just
 * pick friends. It reads the launch extras, copies some of them into SelectFriendsViewModel, asks
 * it for the friend list and then draws a Compose screen from the view model's LiveData. It
 * registers with EventBus in onCreate and unregisters in onDestroy. It closes when a
 * CreateGroupResult event arrives or when card sharing succeeds.
 */
package com.talvono.cp.ui.msg.creategroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.CreateGroupResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.widget.CommonCenterDialog
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 选择好友界面
 */
class SelectFriendsActivity : AppCompatActivity() {

    /**
     * Read from the "groupId" extra in onCreate; it is null when the caller passes none.
     */
    private var groupId: String? = null
    val viewModel: SelectFriendsViewModel by viewModels()

    companion object {

        // 创建群、拉好友加入群、分享名片、选择好友
        const val CREATE_GROUP = 1
        // These values travel in the "type" extra; the item click action only compares against
        // SHARE_FRIEND_CARD.
        const val ADD_GROUP_MEMBER = 2
        const val SHARE_FRIEND_CARD = 3
        const val SELECT_FRIEND = 4

        // Every argument becomes an intent extra, which onCreate reads back under the same key.
        fun launch(
            context: Context,
            title: String,
            buttonText: String,
            type: Int,
            selectType: SelectType = SelectType.MULTIPLE,
            /** 判断是不是群聊 **/
            isGroup: Boolean? = null,
            groupId: String? = null,
            userId: String? = null,
            subscribedAccountId: String? = null
        ) {
            val intent = Intent(context, SelectFriendsActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("userId", userId)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.putExtra("buttonText", buttonText)
            // onCreate casts this extra to SelectType without a null check, so the activity must
            // be started with it, as launch always does.
            intent.putExtra("selectType", selectType)
            intent.putExtra("subscribedAccountId", subscribedAccountId)
            // When isGroup is omitted, the extra is absent and onCreate falls back to true.
            if (isGroup != null) {
                intent.putExtra("isGroup", isGroup)
            }
            context.startActivity(intent)
        }
    }

    // 创建群成功
    @Subscribe
    fun onEvent(event: CreateGroupResult) {
        // Any CreateGroupResult posted on the default bus closes the picker while it is
        // registered.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        EventBus.getDefault().register(this)

        groupId = intent.getStringExtra("groupId")
        val userId = intent.getStringExtra("userId")
        val subscribedAccountId = intent.getStringExtra("subscribedAccountId")
        val buttonText = intent.getStringExtra("buttonText").orEmpty()
        val title = intent.getStringExtra("title").orEmpty()
        val isGroup = intent.getBooleanExtra("isGroup", true)
        val selectType = intent.getSerializableExtra("selectType") as SelectType
        // Missing type gives -1, which matches none of the companion constants.
        val type = intent.getIntExtra("type", -1)

        // These fields are assigned before getFriendList is called.
        viewModel.groupId = groupId
        viewModel.subscribedAccountId = subscribedAccountId
        viewModel.isGroup = isGroup
        // The flag is true only when the title is exactly the share-card or create-group text, so
        // a differently worded title turns it off.
        viewModel.getFriendList(title == "分享名片" || title == "创建群聊")

        setContent {

            // Starts as an empty map, so the first frame shows no friends until the LiveData
            // emits.
            val friendList = viewModel.friendList.observeAsState(emptyMap())
            val searchText = viewModel.searchText.observeAsState("")

            // The remembered derivedStateOf recomputes the selection only when friendList changes;
            // a null result becomes an empty list.
            val selectFriends = remember {
                derivedStateOf {
                    SelectedFriendsFunction(friendList)().orEmpty()
                }
            }

            val showShareFriendsCardDialog by viewModel.showShareFriendsCardDialog.observeAsState(false)
            if (showShareFriendsCardDialog) {
                // Falls back to an empty name if no friend has been set through setUserFriend.
                val username = viewModel.userFriend.value?.username.orEmpty()
                CommonCenterDialog(
                    content = "确定分享“${username}”的名片？",
                    onCancel = { viewModel.setShowShareFriendsCardDialog(false) }
                ) {
                    // The dialog is hidden before shareCard runs; cancelling only hides it.
                    viewModel.setShowShareFriendsCardDialog(false)
                    viewModel.shareCard()
                }
            }

            // 分享状态
            val shareCardStatus by viewModel.shareCardStatus.observeAsState()
            // Runs again for each new status; only a Success shows the toast and finishes, and
            // other states are ignored.
            LaunchedEffect(shareCardStatus) {
                shareCardStatus?.let { shareCardState ->
                    if (shareCardState is ResultState.Success<*>) {
                        Toaster.show("分享成功")
                        finish()
                    }
                }
            }

            MaterialTheme {
                // SelectFriendsContent returns a composable callable, which is invoked at once
                // with the trailing ().
                SelectFriendsContent(
                    title,
                    selectType,
                    buttonText,
                    this@SelectFriendsActivity,
                    searchText,
                    friendList,
                    userId.orEmpty(),
                    type,
                    selectFriends
                )()
            }

        }
    }
}

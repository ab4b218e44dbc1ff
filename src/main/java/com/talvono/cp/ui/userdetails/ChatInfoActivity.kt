/*
 * Renders a per-conversation settings screen in Compose for the user id passed in the launch
 * intent. onCreate hands that id to ChatInfoViewModel and calls initIM before setting content, and
 * getUserInfo is called on every onResume. The UI reads four LiveData streams from the view model:
 * user info, the isTop flag, the noDisturbing flag and the clear-history dialog flag. Switch and
 * item taps either write back through view model setters or open other activities with the same
 * user id.
 */
package com.talvono.cp.ui.userdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.SearchMessageActivity
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.chatbg.ChatBgMethodActivity
import com.talvono.cp.ui.im.dialog.CleanHistoryDialog
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.talvono.cp.ui.setting.SettingPageItem
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class ChatInfoActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts the id under the "userId" key that onCreate reads back, so both places must keep
         * the same key string or the screen gets an empty id.
         */
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, ChatInfoActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    /**
     * The viewModels delegate scopes the view model to this activity, so its LiveData state
     * survives configuration changes while the activity's Compose tree is rebuilt.
     */
    private val viewModel by viewModels<ChatInfoViewModel>()

    /**
     * onResume always runs after onCreate, so setUserId has already been called by the time
     * getUserInfo runs here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws content behind the system bars; the statusBarsPadding and navigationBarsPadding on
        // the root Column keep the rows out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra becomes an empty string rather than null, so the view model and every
        // launch call below receive "" instead of crashing.
        val userId = intent.getStringExtra("userId") ?: ""
        // setUserId runs before initIM so that initIM can see the id.
        viewModel.setUserId(userId)
        viewModel.initIM()
        setContent {
            // With no initial value this state is nullable until the view model first emits, which
            // is why every read below uses ?. and passes null fields through.
            val userInfoState = viewModel.userInfo.observeAsState()
            val isTop = viewModel.isTop.observeAsState(false)
            val noDisturbing = viewModel.noDisturbing.observeAsState(false)
            val isShowCleanHistoryDialog = viewModel.isShowCleanHistoryDialog.observeAsState(false)
            // The dialog is composed only while the flag is true. Dismiss just clears the flag,
            // while confirm clears the flag and then calls cleanHistoryMessage.
            if (isShowCleanHistoryDialog.value) {
                CleanHistoryDialog(
                    {
                        viewModel.setShowCleanHistoryDialog(false)
                    }, {
                        viewModel.setShowCleanHistoryDialog(false)
                        viewModel.cleanHistoryMessage()
                    }
                )
            }
            // The transparent status bar with dark icons is set again on each recomposition of
            // this content.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = androidx.compose.ui.graphics.Color.Transparent,
                darkIcons = true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(title = "聊天详情", leftClick = {
                    finish()
                })
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(62.dp)
                        .background(Color.White)
                        .padding(horizontal = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping the avatar opens UserDetailsActivity for the same userId. Before
                    // user info loads, frameId and avatar are both null.
                    UserAvatarFrameWidget(
                        modifier = Modifier
                            .clickableNoRipper(onClick = {
                                UserDetailsActivity.launch(this@ChatInfoActivity, userId)
                            }),
                        size = 37.dp,
                        frameId = userInfoState.value?.convHeadFrameId,
                        avatar = userInfoState.value?.head
                    )
                    SpacerWidth(width = 24.dp)
                    // Opens SelectFriendsActivity with a title, a button label, the mode value 1
                    // and the current userId.
                    Image(
                        painter = painterResource(id = R.mipmap.icon_add_member),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableNoRipper(
                                onClick = {
                                    SelectFriendsActivity.launch(
                                        this@ChatInfoActivity,
                                        "选择好友",
                                        "完成",
                                        1,
                                        userId = userId
                                    )
                                }
                            )
                            .size(37.dp)
                    )
                }
                HorizontalDivider(
                    thickness = 8.dp,
                    color = Color(0xFFF2F3F4)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "置顶聊天",
                        color = Color(0xFF333333),
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The callback ignores the value the switch reports and requests the opposite
                    // of the observed isTop. The switch only moves once the view model's isTop
                    // LiveData emits the new value.
                    CustomSwitch(checked = isTop.value, onCheckedChange = {
                        viewModel.setTop(!isTop.value)
                    })
                }
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    thickness = 1.dp,
                    color = Color(0xFFF2F3F4)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "消息免打扰",
                        color = Color(0xFF333333),
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // This uses the same toggle pattern as the isTop switch. The shown state
                    // follows noDisturbing from the view model, not the tap itself.
                    CustomSwitch(checked = noDisturbing.value, onCheckedChange = {
                        viewModel.setNoDisturbing(!noDisturbing.value)
                    })
                }
                HorizontalDivider(
                    thickness = 8.dp,
                    color = Color(0xFFF2F3F4)
                )
                // The name passed on prefers a non-empty remark and falls back to username. For
                // example, remark "" with username "Amy" passes "Amy", and if user info has not
                // loaded, null is passed for both the name and the head.
                SettingPageItem(title = "查找聊天记录", onClickItem = {
                    val remark = userInfoState.value?.remark
                    SearchMessageActivity.launch(
                        this@ChatInfoActivity,
                        userId,
                        if (remark.isNullOrEmpty()) {
                            userInfoState.value?.username
                        } else {
                            remark
                        },
                        userInfoState.value?.head,
                        false
                    )
                })
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    thickness = 1.dp,
                    color = Color(0xFFF2F3F4)
                )
                // This row only raises the dialog flag. History is cleared only in the dialog's
                // confirm callback above.
                SettingPageItem(title = "清空聊天记录", isShowArrow = false, onClickItem = {
                    viewModel.setShowCleanHistoryDialog(true)
                })
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    thickness = 1.dp,
                    color = Color(0xFFF2F3F4)
                )
                // Passes the same userId and the literal false to ChatBgMethodActivity, the same
                // way the search row passes false to SearchMessageActivity.
                SettingPageItem(title = "设置聊天背景", onClickItem = {
                    ChatBgMethodActivity.launch(
                        this@ChatInfoActivity,
                        userId,
                        false
                    )
                })
            }
        }
    }
}

/*
 * Shows another user's profile screen and, when a group id is passed in, that user's membership
 * details for the group. onCreate reads the launch extras, passes the user and group ids to
 * UserDetailViewModel and starts the group loads; the Compose tree then watches the view model's
 * LiveData and rebuilds as each value arrives. The isFriend value picks the layout: when it is 2
 * the screen shows remark, permission, source and chat, delete and call buttons; otherwise it
 * shows a single add-friend button built from whichever launch code came in. onResume reloads the
 * user info, and EventBus is registered in onCreate and unregistered in onDestroy so that an
 * AddBlacklistEvent closes the screen. The companion launchers are the entry points, and each one
 * sets the extras that onCreate reads.
 */
package com.talvono.cp.ui.userdetails

import com.talvono.cp.ui.im.userdetails.FriendPermissionSettingActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Ref
import com.talvono.cp.result.UserInfoResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.event.AddBlacklistEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.CommonBottomInputDialog
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.NinePatchWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
class UserDetailsActivity : AppCompatActivity() {
    /**
     * Scoped to this activity, so the same view model instance survives configuration changes and
     * is shared by every click action that receives this activity.
     */
    val viewModel: UserDetailViewModel by viewModels()

    /**
     * Pairs with the register call in onCreate; without it EventBus would keep a reference to the
     * destroyed activity and still deliver events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: AddBlacklistEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume and again on every return to the foreground, so changes made on
        // a screen opened from here (remark, permissions) show up without rebuilding the activity.
        viewModel.getUserInfo_2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Lets content draw behind the system bars; the root Column's statusBarsPadding and
        // navigationBarsPadding and the transparent status bar set below depend on this.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing userId becomes an empty string rather than null, so setUserId and the launched
        // actions always get a non-null id.
        val userId = intent?.getStringExtra("userId") ?: ""
        val groupId = intent?.getStringExtra("groupId")
        val qrCode = intent?.getStringExtra("qrCode")
        val friendCardCode = intent?.getStringExtra("friendCardCode")
        val searchCode = intent?.getStringExtra("searchCode")
        val source = intent?.getStringExtra("source")
        // Extras that only some launchers set; any of them may be null and are read later by the
        // add-friend action and the call sheet.
        val addId = intent.getStringExtra("addId")
        val addRemark = intent.getStringExtra("addRemark")
        val userName = intent.getStringExtra("userName")
        val circleId = intent.getStringExtra("circleId")
        viewModel.setUserId(userId)
        // The group member loads run only for launches that carry a group id; without one,
        // otherGroupNumberInfo and selfGroupNumberInfo keep whatever the view model starts with.
        if (groupId != null) {
            viewModel.setGroupId(groupId)
            viewModel.getGroupNumberInfo(userId)
            viewModel.getMyGroupNumberInfo()
        }
        val userInfoData = getUserInfo()
        // If no current user is stored, userInfoData?.id.toString() yields the text "null", so
        // isSelf is false for any real user id.
        val isSelf = userId == userInfoData?.id.toString()
        setContent {
            // Null until the view model posts its first value, so every read below uses safe calls
            // and fallbacks.
            val userInfo by viewModel.userInfo.observeAsState()
            val addFriendId = remember { mutableStateOf(addId) }
            // Runs again each time userInfo changes; when isFriend is 2 and both addId and
            // addRemark were passed, addFriendId is cleared.
            LaunchedEffect(userInfo) {
                if (userInfo?.isFriend == 2 && addFriendId.value != null && addRemark != null) {
                    addFriendId.value = null
                }
            }
            //对方的群成员信息
            val groupNumberInfo by viewModel.otherGroupNumberInfo.observeAsState()
            //自己的群成员信息
            val selfGroupNumberInfo by viewModel.selfGroupNumberInfo.observeAsState()
            // Own profile prefers the group username, then the account username; another user's
            // profile prefers the group display name, then a non-empty remark, then the username.
            // Example: displayName null, remark "Bob", username "Ann" gives "Bob".
            val nickname = if (isSelf){
                groupNumberInfo?.username?: userInfo?.username
            }else{
                groupNumberInfo?.displayName ?: userInfo?.remark.takeIf { !it.isNullOrEmpty() } ?: userInfo?.username
            }
            //是否显示音视频通话弹层
            val showAddRemarkDialog = remember { mutableStateOf(false) }
            // The call-type sheet lives only while this flag is true; dismissing it resets the
            // flag, and the call button at the bottom sets it.
            if (showAddRemarkDialog.value) {
                AnyPopDialog(
                    onDismissRequest = { showAddRemarkDialog.value = false },
                ) {
                    popContent(
                        userId = userId,
                        showAddRemarkDialog = showAddRemarkDialog,
                        userInfo = userInfo,
                        userName = userName
                    )
                }
            }

            //用户的朋友圈
            val moments by viewModel.moments.observeAsState()
            //是否在黑名单
            val blackList = viewModel.isBlack.observeAsState(false)
            //是否显示编辑备注弹框
            val isShowEditRemarkDialog = viewModel.isShowEditRemarkDialog.observeAsState(false)

            // The edit-remark and delete-friend dialogs are driven by view model LiveData rather
            // than local state, so the action objects passed to them are what open and close them.
            val isShowRemoveFriendDialog = viewModel.isShowRemoveFriendDialog.observeAsState(false)
            //编辑备注弹框
            if (isShowEditRemarkDialog.value) {
                // Prefills the current remark; dismiss and confirm are handled by objects that are
                // given this activity, not by inline lambdas.
                CommonBottomInputDialog(
                    title = "添加备注",
                    defaultText = userInfo?.remark,
                    hint = "请输入备注",
                    onDismiss = CloseRemarkDialog(this@UserDetailsActivity),
                    onConfirm = SaveRemark(this@UserDetailsActivity)
                )
            }

            // Stays null until a removal result is posted, and the effect below is keyed on it.
            val removeFriendSuccess = viewModel.removeFriendSuccessStatus.observeAsState()
            // Keyed on the value, so it does nothing on first composition (null) and closes the
            // screen as soon as any non-null result arrives.
            LaunchedEffect(removeFriendSuccess.value) {
                if (removeFriendSuccess.value != null) {
                    finish()
                }
            }

            //是否显示删除好友弹窗
            if (isShowRemoveFriendDialog.value) {
                // Asks for confirmation before deleting the friend; the right button runs
                // ConfirmRemoveFriend and dismissing runs CloseRemoveFriendDialog.
                CommonCenterDialog(
                    content = "确定要删除该好友吗？",
                    rightText = "删除",
                    rightClick = ConfirmRemoveFriend(this@UserDetailsActivity),
                    onDismissRequest = CloseRemoveFriendDialog(this@UserDetailsActivity),
                )
            }
            // Runs on every recomposition and sets a transparent status bar with dark icons over
            // the white background, as the edge-to-edge setup above requires.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, true)
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // Empty title; the right-side icons depend on isSelf and the blacklist state.
                TitleBar(
                    title = "",
                    leftClick = { finish() },
                    rightContent = { titleBarActions(isSelf, blackList, userId, this@UserDetailsActivity) },
                )
                SpacerHeight(28.dp)
                Row(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Group member avatar and frame take priority over the profile values, so
                    // inside a group the member's group-specific look is shown.
                    UserAvatarFrameWidget(
                        avatar = groupNumberInfo?.head ?: userInfo?.head,
                        frameId = groupNumberInfo?.convHeadFrameId ?: userInfo?.convHeadFrameId,
                        size = 56.dp,
                    )
                    SpacerWidth(10.dp)
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The weight makes the name take all remaining width so the share
                            // button stays at the right end; a missing vip level is passed as 0.
                            VipTextWidget(
                                Modifier.weight(1f),
                                nickname ?: "",
                                userInfo?.vip ?: 0,
                                false,
                                16.sp,
                                Color(0xFF242424)
                            )
                            // The recommend-to-friend button appears only when isFriend is 2.
                            if (userInfo?.isFriend == 2) {
                                Row(
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            // A new action object is created on each click with
                                            // the current user id and then invoked at once.
                                            SelectConversationClickAction(this@UserDetailsActivity, userId)()
                                        }
                                        .height(27.dp)
                                        .border(
                                            1.dp,
                                            Color(0xFFCCCCCC),
                                            shape = RoundedCornerShape(14.dp),
                                        )
                                        .padding(horizontal = 12.dp)
                                        .wrapContentSize(align = Alignment.Center),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painter = painterResource(R.mipmap.icon_user_detail_share),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(14.dp)
                                    )
                                    SpacerWidth(2.dp)
                                    Text(text = "推荐给朋友", color = Color(0xFF242424), fontSize = 14.sp)
                                }
                            }
                        }
                        // Shows the account username as a second line only when the headline shows
                        // something else. Example: headline "Bob" from the remark, username "Ann"
                        // gives a line reading "昵称：Ann".
                        if (userInfo?.username != null && nickname != userInfo?.username) {
                            Text(
                                text = "昵称：" + (userInfo?.username ?: ""),
                                color = Color(0xFF999999),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 13.sp
                            )
                        }
                        // Shows the group remark only when it exists and differs from the headline
                        // name.
                        if (groupNumberInfo?.remark != null && nickname != groupNumberInfo?.remark) {
                            Text(
                                text = "群昵称：" + (groupNumberInfo?.remark ?: ""),
                                color = Color(0xFF999999),
                                fontSize = 13.sp,
                                lineHeight = 13.sp
                            )
                        }
                        // When isFriend is 2 the user's number is shown, on a premium nine-patch
                        // background when noBeautiful is true; otherwise a source line is shown
                        // instead.
                        if (userInfo?.isFriend == 2) {
                            if (userInfo?.noBeautiful == true) {
                                NinePatchWidget(Modifier, R.drawable.bg_premium_number) {
                                    Text(text = userInfo?.no ?: "", color = Color.White, fontSize = 13.sp)
                                }
                            } else {
                                // The prefix is the app name resource followed by "号：", then the
                                // number, or nothing if it is missing.
                                Text(
                                    text = resources.getString(R.string.app_name) + "号：" + (userInfo?.no ?: ""),
                                    color = Color(0xFF999999),
                                    fontSize = 13.sp,
                                    lineHeight = 13.sp
                                )
                            }
                        } else {
                            // Uses the source extra set by the launcher; launch() sets none, so
                            // that path falls back to "好友找回".
                            Text(
                                text = "来源：" + (source ?: "好友找回"),
                                color = Color(0xFF999999),
                                fontSize = 13.sp,
                                lineHeight = 13.sp
                            )
                        }
                    }
                }
                SpacerHeight(28.dp)
                // The first card; its remark and permission rows appear only when isFriend is 2,
                // while the moments and signature rows are always shown.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp)
                ) {
                    if (userInfo?.isFriend == 2) {
                        // Tapping runs EditRemarkClickAction; the text on the right falls back to
                        // "未设置" when no remark is set.
                        Row(
                            modifier = Modifier
                                .clickableNoRipper(onClick = EditRemarkClickAction(this@UserDetailsActivity))
                                .fillMaxWidth()
                                .height(48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "Ta的备注", color = Color(0xFF666666), fontSize = 14.sp)
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                text = userInfo?.remark ?: "未设置",
                                color = Color(0xFF242424),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Image(
                                painter = painterResource(R.mipmap.icon_right_arrow),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                        Row(
                            modifier = Modifier
                                .clickableNoRipper { userInfo?.let { FriendPermissionSettingActivity.launch(this@UserDetailsActivity, it) } }
                                .fillMaxWidth()
                                .height(48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "朋友权限", color = Color(0xFF666666), fontSize = 14.sp)
                            Spacer(modifier = Modifier.weight(1f))
                            Image(
                                painter = painterResource(R.mipmap.icon_right_arrow),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                    }
                    Row(
                        modifier = Modifier
                            .clickableNoRipper {
                                // The two mutableStateOf wrappers are created inside the click
                                // handler, so the action gets a snapshot of the group info and
                                // user info as they were at the moment of the tap.
                                MomentsClickAction(
                                    nickname,
                                    this@UserDetailsActivity,
                                    userId,
                                    mutableStateOf(groupNumberInfo),
                                    mutableStateOf(userInfo)
                                )()
                            }
                            .fillMaxWidth()
                            .height(48.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "动态", color = Color(0xFF666666), fontSize = 14.sp)
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(R.mipmap.icon_right_arrow),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                    // Read-only row; the signature is cut to one line with an ellipsis so a long
                    // text cannot push the row past its 48dp height.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "签名", color = Color(0xFF666666), fontSize = 14.sp)
                        Spacer(modifier = Modifier.weight(1f))
                        SpacerWidth(10.dp)
                        Text(
                            text = userInfo?.signature ?: "未设置",
                            color = Color(0xFF242424),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                SpacerHeight(16.dp)
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp)
                ) {
                    // Join-method and join-time rows need both a group launch and loaded member
                    // info, so they stay hidden until the group load returns.
                    if (groupId != null && groupNumberInfo != null) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "进群方式", color = Color(0xFF666666), fontSize = 14.sp)
                            Spacer(modifier = Modifier.weight(1f))
                            // Source 2 renders as "扫描 <inviter> 分享的二维码进群"; any other value renders
                            // as "<inviter> 邀请进群".
                            if (groupNumberInfo?.source == 2) {
                                Text(text = "扫描", color = Color(0xFF242424), fontSize = 14.sp)
                                Text(
                                    text = getDisPlayName(
                                        groupNumberInfo?.invite?.userId.toString(),
                                        groupNumberInfo?.invite?.username ?: ""
                                    ),
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp
                                )
                                Text(text = "分享的二维码进群", color = Color(0xFF242424), fontSize = 14.sp)
                            } else {
                                Text(
                                    text = getDisPlayName(
                                        groupNumberInfo?.invite?.userId.toString(),
                                        groupNumberInfo?.invite?.username ?: ""
                                    ),
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp
                                )
                                Text(text = "邀请进群", color = Color(0xFF242424), fontSize = 14.sp)
                            }
                        }
                        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "进群时间", color = Color(0xFF666666), fontSize = 14.sp)
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                text = groupNumberInfo?.createTime ?: "",
                                color = Color(0xFF242424),
                                fontSize = 14.sp
                            )
                        }
                        // This divider separates the join-time row from the friend source row that
                        // follows, so it is drawn only when isFriend is 2.
                        if (userInfo?.isFriend == 2) {
                            HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                        }
                    }
                    if (userInfo?.isFriend == 2) {
                        //好友信息，用于显示添加来源
                        val friendInfo = remember { mutableStateOf<MyFriendResult?>(null) }
                        // Keyed on Unit, so the load runs once per entry into this branch and not
                        // on every recomposition; FriendLoader receives the state holder that the
                        // label below reads.
                        LaunchedEffect(Unit) {
                            FriendLoader(this@UserDetailsActivity, userId, friendInfo).load()
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "来源", color = Color(0xFF666666), fontSize = 14.sp)
                            Spacer(modifier = Modifier.weight(1f))
                            // Maps the friend record's source to a label: 1 search, 2 card, 9 QR
                            // code, 10 group chat, 11 friend recovery. Any other value, or no
                            // record yet, shows "群聊" for group launches and "未知" otherwise.
                            Text(
                                text = when {
                                    friendInfo.value?.source == 1 -> "搜索添加"
                                    friendInfo.value?.source == 2 -> "名片添加"
                                    friendInfo.value?.source == 9 -> "二维码添加"
                                    friendInfo.value?.source == 10 -> "群聊添加"
                                    friendInfo.value?.source == 11 -> "好友找回"
                                    else -> if (groupId != null) "群聊" else "未知"
                                },
                                color = Color(0xFF242424),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
                // Takes all leftover height in the root Column, pushing the bottom buttons to the
                // bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                if (userInfo?.isFriend == 2) {
                    // Three buttons with equal weight share the row: send message, delete friend
                    // and audio/video call.
                    Row(
                        modifier = Modifier
                            .height(83.dp)
                            .padding(horizontal = 15.dp)
                            .align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Passes the headline nickname so the chat opens with the same
                                    // name this screen shows.
                                    StartChatClickAction(this@UserDetailsActivity, userId, nickname)()
                                }
                                .weight(1f)
                                .height(42.dp)
                                .background(Color(0xFFF2F2F2), RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_chat_friend),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                                SpacerWidth(2.dp)
                                Text(
                                    text = "发消息",
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // Tapping only runs RemoveFriendClickAction; the confirmation dialog and
                        // the finish on success are handled by the view-model-driven code above.
                        Box(
                            modifier = Modifier
                                .clickableNoRipper(onClick = RemoveFriendClickAction(this@UserDetailsActivity))
                                .weight(1f)
                                .height(42.dp)
                                .background(Color(0xFFF2F2F2), RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_del_friend),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                                SpacerWidth(2.dp)
                                Text(
                                    text = "删除好友",
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // Sets the flag that shows the AnyPopDialog holding popContent, the
                        // call-type sheet.
                        Box(
                            modifier = Modifier
                                .clickableNoRipper { showAddRemarkDialog.value = true }
                                .weight(1f)
                                .height(42.dp)
                                .background(Color(0xFFF2F2F2), RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_call_friend),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                                SpacerWidth(2.dp)
                                Text(
                                    text = "音视频通话",
                                    color = Color(0xFF242424),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                } else {
                    // Shown whenever isFriend is not 2, including while userInfo is still null.
                    Text(
                        text = "添加好友",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Passes every launch code (QR, search, friend card, group, moment
                                // id) so the action can use whichever one was provided; userInfo
                                // is wrapped in a fresh state snapshot at tap time.
                                AddFriendAction(
                                    qrCode,
                                    this@UserDetailsActivity,
                                    userId,
                                    searchCode,
                                    friendCardCode,
                                    groupId,
                                    nickname,
                                    Ref.ObjectRef<String?>().apply { element = circleId },
                                    mutableStateOf(userInfo)
                                )()
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .padding(bottom = 32.dp)
                            .height(42.dp)
                            .background(Color(0xFF242424), RoundedCornerShape(8.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }

    /**
     * The call-type sheet: voice or video call with this user.
     */
    @Composable
    private fun popContent(userId: String, showAddRemarkDialog: MutableState<Boolean>, userInfo: UserInfoResult?, userName: String?) {
        // rememberUpdatedState keeps one holder across recompositions and updates its value, so
        // CallTypeOptions always reads the latest profile when the user makes a choice.
        val info = rememberUpdatedState(userInfo)
        // The userName extra is wrapped in an object reference before it is handed over.
        CallTypeOptions(this, userId, showAddRemarkDialog, info, Ref.ObjectRef<String?>().apply { element = userName }).Content()
    }

    /**
     * The block and complaint icons of the title bar.
     */
    @Composable
    private fun titleBarActions(isSelf: Boolean, blackList: State<Boolean>, userId: String, activity: UserDetailsActivity) {
        // blackList is passed as State, not as a Boolean, so the icons read the current value each
        // time they are drawn.
        BlacklistRowContent(isSelf, blackList, activity, userId)()
    }

    companion object {
        /**
         * Adds the optional extras only when they are non-null; no source extra is set, so the
         * non-friend source line shows its default. No FLAG_ACTIVITY_NEW_TASK is added, so the
         * context should be an Activity.
         */
        fun launch(context: Context, userId: String, addId: String? = null, addRemark: String? = null, userName: String? = null) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            if (addId != null) {
                intent.putExtra("addId", addId)
            }
            if (addRemark != null) {
                intent.putExtra("addRemark", addRemark)
            }
            if (userName != null) {
                intent.putExtra("userName", userName)
            }
            context.startActivity(intent)
        }

        /**
         * The group id makes onCreate load both members' group info and turns on the join-method
         * and join-time rows.
         */
        fun launchWithGroup(context: Context, userId: String, groupId: String) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("source", "群聊")
            context.startActivity(intent)
        }

        /**
         * The QR code and the "二维码" source label are read back in onCreate; the code is later
         * handed to the add-friend action.
         */
        fun launchWithQrCode(context: Context, userId: String, qrCode: String) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("qrCode", qrCode)
            intent.putExtra("source", "二维码")
            context.startActivity(intent)
        }

        /**
         * The search code and the "搜索账号" label follow the same path as the QR launch.
         */
        fun launchWithSearch(context: Context, userId: String, searchCode: String) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("searchCode", searchCode)
            intent.putExtra("source", "搜索账号")
            context.startActivity(intent)
        }

        /**
         * The friend card code reaches the add-friend action the same way; the source line shows
         * "名片".
         */
        fun launchWithFriendCard(context: Context, userId: String, friendCardCode: String) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("friendCardCode", friendCardCode)
            intent.putExtra("source", "名片")
            context.startActivity(intent)
        }

        /**
         * The moment id is read as circleId in onCreate and handed to the add-friend action inside
         * an object reference.
         */
        fun launchWithMoment(context: Context, userId: String,circleId: String) {
            val intent = Intent(context, UserDetailsActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("circleId", circleId)
            intent.putExtra("source", "朋友圈")
            context.startActivity(intent)
        }
    }
}

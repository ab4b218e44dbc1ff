/*
 * Shows a friend screen in one of two modes: sending a friend request to a user, or answering a
 * request that user already sent. The companion helpers pack the target user and a source label or
 * code into the intent, and the presence of an "addId" extra selects answer mode. onCreate copies
 * the source-specific codes onto AddFriendViewModel, asks it for the user's info, then builds a
 * Compose layout that reads the view model's LiveData through observeAsState. Taps go back to the
 * view model through addFriend or process, and the screen finishes once either the result flag
 * turns true or the apply status becomes a success.
 */
package com.talvono.cp.ui.userdetails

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.im.userdetails.AddFriendViewModel
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 申请添加好友 / 处理好友申请
 */
class AddFriendActivity : AppCompatActivity() {

    /**
     * Created lazily by viewModels(), so it is scoped to this activity, and the fields assigned in
     * onCreate stay on this one instance for the later addFriend and process calls.
     */
    private val viewModel: AddFriendViewModel by viewModels()

    companion object {

        // General entry point used for both modes; source may be null or a numeric code, which the
        // layout maps to a label, while addId and addRemark decide whether the screen answers an
        // existing request.
        fun launch(
            context: Context,
            userId:String,
            userName:String,
            userHead:String,
            source: String?,
            addId:String?,
            addRemark:String?,
        ) {

            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("userHead", userHead)
            intent.putExtra("source", source)
            // Only non-null values are put, so a missing addId reads back as null in onCreate and
            // the screen stays in request mode.
            if (addId != null) {
                intent.putExtra("addId", addId)
            }
            if (addRemark != null) {
                intent.putExtra("addRemark", addRemark)
            }
            context.startActivity(intent)

        }

        // Request mode entry from an account search; the fixed source text matches no key in the
        // layout's when, so it is shown as is, giving "来自搜索账户".
        fun launchWithSearch(
            context: Context,
            userId:String,
            userName:String,
            userHead:String,
            code:String,
        ) {
            // Each launchWith helper sets exactly one source-specific extra, and onCreate copies
            // that key onto the view model while the other four read back as null.
            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("searchCode", code)
            intent.putExtra("source", "搜索账户")
            intent.putExtra("userName", userName)
            intent.putExtra("userHead", userHead)
            context.startActivity(intent)
        }

        // Request mode entry from a group chat; the group id is stored under "groupId" for the
        // view model.
        fun launchWithGroup(
            context: Context,
            userId:String,
            userName:String,
            userHead:String,
            groupId:String,
        ) {
            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("source", "群聊")
            intent.putExtra("userName", userName)
            intent.putExtra("userHead", userHead)
            context.startActivity(intent)
        }

        // Request mode entry from a shared card; the code is stored under "friendCardCode", not
        // under the generic "code" parameter name.
        fun launchWithFriendCard(
            context: Context,
            userId:String,
            userName:String,
            userHead:String,
            code:String,
        ) {
            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("friendCardCode", code)
            intent.putExtra("source", "名片")
            intent.putExtra("userName", userName)
            intent.putExtra("userHead", userHead)
            context.startActivity(intent)
        }

        // Request mode entry from a scanned QR code, stored under "qrCode".
        fun launchWithQrCode(
            context: Context,
            userId:String,
            userName:String,
            userHead:String,
            qrCode:String,
        ) {
            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("qrCode", qrCode)
            intent.putExtra("source", "二维码")
            intent.putExtra("userName", userName)
            intent.putExtra("userHead", userHead)
            context.startActivity(intent)
        }

        // Request mode entry from a moments post; no name or avatar is passed, so onCreate reads
        // both as empty strings until the view model's user info arrives, and the header keeps
        // using those empty values.
        fun launchWithMoment(
            context: Context,
            userId:String,
            circleId:String,
        ) {
            val intent = Intent(context, AddFriendActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("circleId", circleId)
            intent.putExtra("source", "朋友圈")
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which is why the root Column adds status bar
        // and navigation bar padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A non-null addId switches the title, the source wording, the greeting block and the
        // buttons into answer mode, and it is passed to process as the request id.
        val addId = intent.getStringExtra("addId")
        val addRemark = intent.getStringExtra("addRemark")
        // orEmpty keeps the header and getUserInfo working with non-null strings when a launcher
        // omits these extras.
        val userId = intent.getStringExtra("userId").orEmpty()
        val userName = intent.getStringExtra("userName").orEmpty()
        val userHead = intent.getStringExtra("userHead").orEmpty()
        val source = intent.getStringExtra("source")

        // All five keys are read on every launch, so the view model sees one code set and the
        // others null, or all null when started through launch.
        viewModel.qrCode = intent?.getStringExtra("qrCode")
        viewModel.groupId = intent?.getStringExtra("groupId")
        viewModel.searchCode = intent?.getStringExtra("searchCode")
        viewModel.friendCardCode = intent?.getStringExtra("friendCardCode")
        viewModel.circleId = intent?.getStringExtra("circleId")

        // Requested before setContent; the returned userInfo is read only in answer mode, to
        // prefix the other side's greeting with their username.
        viewModel.getUserInfo(userId)
        // Seeds the greeting with the remark sent by the other user, so answer mode shows their
        // words; in request mode it prefills the editable field.
        if (null != addRemark) {
            viewModel.setVerificationInfo(addRemark)
        }

        setContent{

            // The initial values "" and false give the fields and the finish check non-null values
            // before the LiveData emits.
            val verificationInfo by viewModel.verificationInfo.observeAsState("")
            val remark by viewModel.remark.observeAsState("")
            val addResult by viewModel.result.observeAsState(false)
            val userInfo by viewModel.userInfo.observeAsState()

            // Keyed on the value, so the effect reruns on each change and finishes only when it
            // becomes true; either this flag or a successful apply status closes the screen.
            LaunchedEffect(addResult) {
                if (addResult) {
                    finish()
                }
            }

            val applyAddStatus by viewModel.applyAddStatus.observeAsState()

            // Only a ResultState.Success finishes the activity; any other state leaves the screen
            // open.
            LaunchedEffect(applyAddStatus) {
                if (applyAddStatus is ResultState.Success) {
                    finish()
                }
            }

            // Transparent bar with dark icons so the white background shows through under the
            // status bar.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Without an addId the title reads as a request; with one it reads as a new-friend
                // entry.
                TitleBar(title = if ((null == addId)) "申请添加朋友" else "新的朋友", leftClick = { finish() })

                SpacerHeight(20.dp)

                Row(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = userHead,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(64.dp),
                        contentScale = ContentScale.Crop,
                    )
                    SpacerWidth(width = 10.dp)
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = userName, color = Color(0xFF242424), fontSize = 16.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        SpacerHeight(8.dp)
                        if (null != source) {
                            // Maps numeric source codes to labels: "1" and "7" both give account
                            // search, "10" gives group chat, and any other string, such as the
                            // fixed labels from the launchWith helpers, is shown unchanged.
                            val sourceName = when (source) {
                                "1" -> "账号搜索"
                                "2" -> "名片"
                                "7" -> "账号搜索"
                                "9" -> "二维码"
                                "10" -> "群聊"
                                "11" -> "好友找回"
                                else -> source
                            }
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(text = "来源：", color = Color(0xFF999999), fontSize = 14.sp)
                                // Wording follows the mode: source "10" shows "来自群聊" when sending
                                // and "对方通过群聊添加" when answering.
                                Text(text = if ((null == addId)) "来自$sourceName" else "对方通过${sourceName}添加", color = Color(0xFF999999), fontSize = 14.sp)
                            }
                        }
                    }
                }

                SpacerHeight(height = 28.dp)

                // Controlled field: each keystroke goes through setRemark and comes back through
                // the remark LiveData, so the text shown is whatever the view model stores.
                MyTextFiled(
                    value = remark,
                    onValueChange = {
                        viewModel.setRemark(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(44.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
                    maxLines = 1,
                    leadingIcon = {
                        Text(text = "备注名：", color = Color(0xFF222222), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    },
                    placeholder = {
                        Text(text = "请输入备注名", color = Color(0xFF666666), fontSize = 14.sp)
                    },
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterEnd,
                )

                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The header flips between prompting the user for a greeting and labelling the
                    // greeting that was received.
                    Text(text = if ((null == addId)) "给Ta打个招呼吧" else "Ta给你的招呼语", modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 8.dp), color = Color(0xFF666666), fontSize = 14.sp, fontWeight = FontWeight.Medium,)
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF2F2F2))
                    // The greeting is editable only in request mode; in answer mode it is shown
                    // read-only.
                    if ((null == addId)) {
                        MyTextFiled(
                            value = verificationInfo,
                            onValueChange = {
                                viewModel.setVerificationInfo(it)
                            },
                            modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 8.dp),
                            textStyle = TextStyle(fontSize = 14.sp, color = Color(0xFF242424)),
                            placeholder = {
                                Text(text = "请输入招呼语", fontSize = 14.sp)
                            },
                            contentPadding = PaddingValues(),
                        )
                    } else {
                        // An empty greeting is replaced with a default line asking to be added as
                        // a friend, prefixed by the username from the fetched user info.
                        Text(text = userInfo?.username + "：" + verificationInfo.ifEmpty { "请求添加你为好友" }, modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 8.dp), color = Color(0xFF999999), fontSize = 14.sp)
                    }
                }

                SpacerHeight(height = 105.dp)

                // Answer mode shows agree and reject buttons, while request mode shows a single
                // send button.
                if (null != addId) {
                    Text(
                        text = "同意",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Agree passes code 1 together with the request id taken from the
                                // intent.
                                viewModel.process(1, addId)
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .height(42.dp)
                            .background(Color(0xFF242424), RoundedCornerShape(8.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color.White,
                        fontSize = 16.sp,
                    )
                    SpacerHeight(height = 20.dp)
                    Text(
                        text = "拒绝",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Reject passes code 2 with the same request id.
                                viewModel.process(2, addId)
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .height(42.dp)
                            .background(Color(0xFFF2F2F2), RoundedCornerShape(8.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color(0xFF242424),
                        fontSize = 16.sp,
                    )
                } else {
                    Text(
                        text = "申请添加",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Only userId is passed here; the greeting, the remark and the
                                // source-specific code were already placed on the view model by
                                // onCreate and the two text fields.
                                viewModel.addFriend(userId)
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .height(42.dp)
                            .background(Color(0xFF242424), RoundedCornerShape(8.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color.White,
                        fontSize = 16.sp,
                    )
                }
            }
        }
    }
}

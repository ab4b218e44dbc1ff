/*
 * Shows a full-screen preview of a chat background passed in through the launching Intent, drawn
 * behind a decorative chat title bar and an inert input bar. `onCreate` reads the `ChatBubbleBean`
 * extra and builds the Compose tree. The bottom button compares the bean's `vip` with the current
 * user's `vip` to choose between two upgrade dialogs or a call to `ChatBgViewModel.useBg`. The
 * view model's `result` LiveData then drives a success toast and closes the screen.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.activity.viewModels
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.ImBottomInputWidget
import com.talvono.cp.im.ui.ChatTitleWidget
import com.talvono.cp.result.ChatBubbleBean
import com.talvono.cp.widget.LoginButton2
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class PreviewChatBgActivity : AppCompatActivity() {

    /**
     * Activity-scoped view model whose `useBg` starts applying the background and whose `result`
     * LiveData reports success back to the Compose content.
     */
    private val viewModel by viewModels<ChatBgViewModel>()

    companion object {
        // Stores the bean under the key "bean", the same key `onCreate` reads, so the two must
        // change together.
        fun launch(context: Context, bean: ChatBubbleBean) {
            val intent = Intent(context, PreviewChatBgActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    /**
     * Label and mipmap pairs handed to the preview input bar as its menu entries.
     */
    private val menuList2 =
        listOf(
            Pair("照片", R.mipmap.ic_more_picture_2),
            Pair("拍摄", R.mipmap.ic_more_camera_2),
            Pair("红包", R.mipmap.ic_more_red_packet_2),
            Pair("转账", R.mipmap.ic_more_transter_2),
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the system bars; together with the transparent status bar set
        // below, the background image fills the whole screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Uses the typed `getParcelableExtra` overload on API 33 and up, and the older generic one
        // below it. If no bean is found, `onCreate` returns before `setContent`, so no UI is
        // built.
        val bean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.intent.getParcelableExtra("bean", ChatBubbleBean::class.java)
        } else {
            this.intent.getParcelableExtra<ChatBubbleBean>("bean")
        } ?: return

        setContent {

            // Starts as false until the LiveData emits. Keying `LaunchedEffect` on the value
            // restarts the effect only when the value changes, so the toast and `finish` run only
            // when it becomes true.
            val result = viewModel.result.observeAsState(false)
            LaunchedEffect(result.value) {
                if (result.value) {
                    Toaster.show("使用成功")
                    finish()
                }
            }

            // Each dialog flag is kept in `remember` and is reset to false on dismiss or confirm.
            // Both confirm actions open `OpenVipActivity`.
            var showOpenVipDialog by remember { mutableStateOf(false) }
            if (showOpenVipDialog) {
                CommonCenterDialog(
                    content = "使用该功能需要开通VIP，是否去开通？",
                    onDismissRequest = {
                        showOpenVipDialog = false
                    },
                    rightClick = {
                        showOpenVipDialog = false
                        OpenVipActivity.launch(this@PreviewChatBgActivity)
                    }
                )
            }
            var showOpenSVipDialog by remember { mutableStateOf(false) }
            if (showOpenSVipDialog) {
                CommonCenterDialog(
                    content = "使用该功能需要开通SVIP，是否去开通？",
                    onDismissRequest = {
                        showOpenSVipDialog = false
                    },
                    rightClick = {
                        showOpenSVipDialog = false
                        OpenVipActivity.launch(this@PreviewChatBgActivity)
                    }
                )
            }
            // Called on each recomposition, which keeps the status bar transparent with dark icons
            // over the image.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // Drawn first in the `Box` so the column sits on top. `Crop` fills the screen and
                // keeps the image's aspect ratio.
                AsyncImage(
                    model = bean.img,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ChatTitleWidget(
                        title = "设置聊天背景",
                        onBackClick = {
                            finish()
                        },
                    )
                    // The weighted spacer takes all free height and pushes the button and input
                    // bar to the bottom.
                    Spacer(modifier = Modifier.weight(1f))
                    LoginButton2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp, vertical = 0.dp)
                            .align(Alignment.CenterHorizontally),
                        text = if (bean.vip == 100 && (getUserInfo()?.vip != 100)) {
                            "开通SVIP，装扮任意搭配"
                        } else if (bean.vip != 0 && (getUserInfo()?.vip == 0)) {
                            "开通VIP，装扮任意搭配"
                        } else {
                            "立即使用"
                        },
                    ) {
                        // Repeats the label conditions in the same order, so the click matches the
                        // text shown. With no user info, `?.vip != 100` is true but `?.vip == 0`
                        // is false. Example: bean vip 100 and user vip 0 hits this first branch.
                        // Bean vip 1 and user vip 0 hits the second branch. Bean vip 0 always
                        // reaches `useBg`.
                        if (bean.vip == 100 && (getUserInfo()?.vip != 100)) {
                            showOpenSVipDialog = true
                            return@LoginButton2
                        }
                        if (bean.vip != 0 && (getUserInfo()?.vip == 0)) {
                            showOpenVipDialog = true
                            return@LoginButton2
                        }
                        // Only reached when neither upgrade check matches. Completion arrives
                        // through `viewModel.result`, not through a return value.
                        viewModel.useBg(bean.id, bean.img)
                    }
                    SpacerHeight(height = 24.dp)
                    // A display-only copy of the chat input. Its text is fixed empty, its menus,
                    // emoji and voice are hidden, and every callback does nothing.
                    ImBottomInputWidget(
                        modifier = Modifier.navigationBarsPadding(),
                        value = TextFieldValue(""),
                        onValueChange = {}, isShowBottomMenu = false, isShowBottomEmoji = false, isShowVoice = false,
                        menuList = menuList2,
                        referredMessage = null, isBanned = false,
                        onSend = {}, onMenuClick = {}, onClearReferredMessage = {}, onMenuToggle = {}, onEmojiToggle = {},
                        onVoiceToggle = {}, onVoiceCancel = {}, onVoiceFile = { _, _ -> }, onAt = {}
                    )
                }
            }
        }
    }
}

/*
 * Offers two routes to a chat background from a plain settings list. launch packs the conversation
 * id and the group flag into the intent and onCreate reads them back. Only the system-background
 * entry passes them on; the shop entry opens without them.
 */
package com.talvono.cp.im.ui.chatbg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.vip.ChatBgActivity
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 设置聊天背景: the ways to pick a chat background, the system ones for this conversation or the
 * chat backgrounds of the shop.
 */
class ChatBgMethodActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra names written here must match the ones read in onCreate.
         */
        fun launch(context: Context, conversationId: String, isGroup: Boolean) {
            context.startActivity(
                Intent(context, ChatBgMethodActivity::class.java)
                    .putExtra("conversationId", conversationId)
                    .putExtra("isGroup", isGroup)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge means the column below adds its own padding for the status and
        // navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing id is read as empty, and a missing flag as false.
        val conversationId = intent.getStringExtra("conversationId").orEmpty()
        val isGroup = intent.getBooleanExtra("isGroup", false)
        setContent {
            // Runs on every recomposition of this content and keeps a transparent status bar with
            // dark icons over the white page.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .statusBarsPadding()
            ) {
                TitleBar(title = "设置聊天背景", leftClick = { finish() })
                GroupSettingItem(title = "选择背景图", value = "", isInto = true) {
                    SystemChatBgActivity.launch(this@ChatBgMethodActivity, conversationId, isGroup)
                }
                GroupSettingItem(title = "聊天背景商城", value = "", isInto = true) {
                    ChatBgActivity.launch(this@ChatBgMethodActivity)
                }
            }
        }
    }
}

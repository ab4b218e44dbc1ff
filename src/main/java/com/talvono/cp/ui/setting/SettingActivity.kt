/*
 * Hosts the settings screen in Compose, drawn edge to edge behind the system bars. At creation it
 * asks SettingViewModel to compute the cache size, then observes LiveData for the
 * notification-sound flag, the cache size and three dialog-visibility flags. The Show*DialogAction
 * classes set a flag to true through the public viewModel. Each dialog's dismiss and confirm
 * handlers set that flag back to false, so the next recomposition removes the dialog.
 * SettingContent receives the activity itself, which lets the action callbacks reach viewModel and
 * start other screens.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.im.dialog.LogOffDialog
import com.talvono.cp.widget.CommonCenterDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class SettingActivity : AppCompatActivity() {

    /**
     * Kept public so the action classes can set dialog flags through their activity reference.
     */
    val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the status bar, which is made transparent further down.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Starts the cache size computation. Until cacheSize emits, the UI shows the empty-string
        // initial value.
        viewModel.getCache(this)
        setContent {
            val checked by ImManager.getInstance().turnOffNotificationSound.observeAsState(false)
            val cacheSize by viewModel.cacheSize.observeAsState("")
            val showLogoutLogOffDialog by viewModel.logOffDialog.observeAsState(false)
            val showClearAllChatHistoryDialog by viewModel.isShowClearAllChatHistoryDialog.observeAsState(false)
            if (showClearAllChatHistoryDialog) {
                // Shown only while the view model flag is true. Dismissing it only clears the
                // flag.
                CommonCenterDialog(
                    content = "确定清除全部聊天记录？",
                    rightText = "清除",
                    onDismissRequest = {
                        viewModel.setShowClearAllChatHistoryDialog(false)
                    },
                    rightClick = {
                        viewModel.setShowClearAllChatHistoryDialog(false)
                        ImManager.getInstance().clearAllHistory()
                        Toaster.show("清除成功")
                    }
                )
            }
            val showClearCacheDialog by viewModel.isShowClearCacheDialog.observeAsState(false)
            if (showClearCacheDialog) {
                CommonCenterDialog(
                    content = "确定清除缓存？",
                    rightText = "清除",
                    onDismissRequest = {
                        viewModel.setShowClearCacheDialog(false)
                    },
                    rightClick = {
                        viewModel.setShowClearCacheDialog(false)
                        viewModel.cleanCache(this)
                    }
                )
            }
            if (showLogoutLogOffDialog) {
                LogOffDialog(
                    onDismissRequest = {
                        viewModel.setLogOffDialog(false)
                    },
                    onConfirm = {
                        viewModel.setLogOffDialog(false)
                        LogoutUtil.logout(this)
                    },
                )
            }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // Dark icons keep the status bar readable over the light grey surface drawn
                // beneath it.
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
                Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFFF2F2F2)) {
                    SettingContent(this, cacheSize)
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen with an explicit intent and no extras, since the screen needs no
         * input.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}

/*
 * Shows four switch rows. Three of them follow CommonSettingViewModel LiveData; the fourth follows
 * the notification-sound LiveData held by the ImManager instance. Each switch gets a toggle object
 * holding the Compose state it displays, and the view-model switches also get this activity.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.widget.TitleBar

/**
 * Common settings: calls, screenshot notice, read receipts and the new-message sound.
 */
class CommonSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CommonSettingActivity::class.java))
        }
    }

    val viewModel: CommonSettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing; the insets padding on the column keeps the content off the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The three view-model switches show as on until their LiveData emits.
            val voiceState = viewModel.voiceState.observeAsState(true)
            val screenshotState = viewModel.screenshotState.observeAsState(true)
            val readMessageState = viewModel.readMessageState.observeAsState(true)
            // The sound-off state is read from ImManager rather than the view model and starts as
            // off.
            val soundOff = ImManager.getInstance().turnOffNotificationSound.observeAsState(false)
            // Runs on every recomposition: transparent status bar with dark icons over the white
            // page.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                TitleBar(title = "通用设置", leftClick = FinishAction(this@CommonSettingActivity))
                GroupSettingItem(
                    title = "语音视频通话",
                    isSwitch = voiceState.value,
                    onSwitchChange = VoiceStateToggle(this@CommonSettingActivity, voiceState)
                )
                GroupSettingItem(
                    title = "截屏通知",
                    isSwitch = screenshotState.value,
                    onSwitchChange = ScreenshotStateToggle(this@CommonSettingActivity, screenshotState)
                )
                GroupSettingItem(
                    title = "消息已读",
                    isSwitch = readMessageState.value,
                    onSwitchChange = ReadMessageStateToggle(this@CommonSettingActivity, readMessageState)
                )
                // The meaning is reversed here: switch on means the new-message sound is turned
                // off. Its toggle gets only the state, not the activity.
                GroupSettingItem(
                    title = "关闭新消息提示音",
                    isSwitch = soundOff.value,
                    onSwitchChange = TurnOffNotificationSoundToggle(soundOff)
                )
            }
        }
    }
}

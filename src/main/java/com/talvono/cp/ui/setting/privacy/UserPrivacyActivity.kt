/*
 * Shows a privacy settings screen in Compose, inside an activity whose state lives in
 * UserPrivacyViewModel. onCreate first seeds the view model's circle show time from the stored
 * user info, then builds the UI. The UI observes circleShowTime and voiceState as LiveData, so
 * taps written back through the view model redraw the switch and the selection marks. Two rows
 * open AddMethodActivity and BlacklistActivity. The visibility options each call setCircleShowTime
 * before update().
 */
package com.talvono.cp.ui.setting.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.im.groupsetting.GroupSettingTitleText
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class UserPrivacyActivity: AppCompatActivity() {
    /**
     * The viewModels delegate scopes the view model to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel by viewModels<UserPrivacyViewModel>()

    companion object {

        // Starts the screen with no extras, so its state comes only from getUserInfo and the view
        // model.
        fun launch(context: Context) {
            val intent = Intent(context, UserPrivacyActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 全屏布局
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val user = getUserInfo()
        // With no user info the value falls back to 0, which the "全部" option treats as selected.
        // This runs on every onCreate, recreation included, and overwrites whatever the view model
        // held.
        viewModel.setCircleShowTime(user?.circleShowTime ?: 0)
        setContent {
            // With no initial value this is null until the LiveData emits, and null matches none
            // of the option checks below.
            val showTime by viewModel.circleShowTime.observeAsState()
            // The initial true shows the switch as on until voiceState emits.
            val voiceState by viewModel.voiceState.observeAsState(initial = true)
            val systemUiController = rememberSystemUiController()
            // The status bar is transparent with dark icons. The content is drawn edge to edge, so
            // statusBarsPadding and navigationBarsPadding on the Column keep it clear of the
            // system bars.
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)

            Column(modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
                .statusBarsPadding()
                .navigationBarsPadding()
            ) {
                TitleBar(title = "隐私", leftClick = { finish() })


                GroupSettingItem(
                    modifier = Modifier.background(color = Color.White),
                    title = "添加我的方式",
                    value = "",
                    isInto = true,
                    onClick = {
                        AddMethodActivity.launch(this@UserPrivacyActivity)
                    }
                )
                GroupSettingItem(
                    modifier = Modifier.background(color = Color.White),
                    title = "黑名单",
                    value = "",
                    isInto = true,
                    onClick = {
                        BlacklistActivity.launch(this@UserPrivacyActivity)
                    }
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(66.dp)
                        .background(color = Color.White)
                        .padding(start = 15.dp, end = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This weight and the Spacer's weight split the width left after the switch
                    // equally between the text and the gap.
                    Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        GroupSettingTitleText(value ="语音视频", style = TextStyle(color = Color(0xff333333), fontSize = 16.sp))
                        SpacerHeight(height = 5.dp)
                        Text(text = "关闭后，不可与我进行语音视频",
                            color = Color(0xff999999),
                            fontSize = 14.sp
                        )
                    }

                    Spacer(modifier = Modifier.weight(1f))
                    // The handler ignores the value it is passed and writes the negation of the
                    // observed voiceState. Only setVoiceState is called here; no update() follows.
                    CustomSwitch(checked = voiceState, onCheckedChange = {
                        viewModel.setVoiceState(!voiceState)
                    })
                }
                // The 6dp grey band separates the toggle from the visibility options.
                HorizontalDivider(thickness = 6.dp, color = Color(0xfff2f3f4))

                // fillMaxSize lets this last section take the remaining height with a white
                // background.
                Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 15.dp)
                            .padding(top = 16.dp, bottom = 8.dp),
                        text = "允许好友查看动态范围", color = Color(0xff333333), fontSize = 16.sp
                    )
                    // Each option stores its day count, here 0, and then calls update(). The check
                    // mark follows the observed circleShowTime, so it moves once setCircleShowTime
                    // changes it.
                    GroupSettingItem(
                        title ="全部",
                        isSelect = showTime == 0,
                        onClick = {
                            viewModel.setCircleShowTime(0)
                            viewModel.update()
                        }
                    )
                    SpacerHeight(height = 0.5.dp)
                    // This option is marked for any stored value from 180 to 190, although it
                    // writes exactly 180. A stored 185 shows here, while the other options need an
                    // exact match, so a stored 7 marks nothing.
                    GroupSettingItem(
                        title ="最近半年",
                        isSelect = showTime in 180..190,
                        onClick = {
                            viewModel.setCircleShowTime(180)
                            viewModel.update()
                        }
                    )
                    SpacerHeight(height = 0.5.dp)
                    GroupSettingItem(
                        title ="最近一个月",
                        isSelect = showTime == 30,
                        onClick = {
                            viewModel.setCircleShowTime(30)
                            viewModel.update()
                        }
                    )
                    SpacerHeight(height = 0.5.dp)
                    GroupSettingItem(
                        title ="最近三天",
                        isSelect = showTime == 3,
                        onClick = {
                            viewModel.setCircleShowTime(3)
                            viewModel.update()
                        }
                    )
                }
            }
        }
    }
}

/*
 * Shows a settings screen where the user picks which ways others may add them as a friend, with
 * links to two further permission screens. onCreate first seeds five switch flags in the view
 * model from cached user info, then builds the Compose UI that observes those flags. Each switch
 * row sends the negated observed value back through the matching setter, so the view model owns
 * the state and the rows only mirror it. The state numbers do not follow the on-screen order: 4 is
 * the app-ID row, 3 is group chat, 6 is QR code and 2 is the card row.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class FriendPermissionActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with no extras, because everything it shows comes from cached user
         * info and the view model.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, FriendPermissionActivity::class.java))
        }
    }

    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes; onCreate
     * still reseeds it from cached user info each time it runs.
     */
    private val viewModel: FriendPermissionViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Without cached user info every option starts enabled
        val userInfo = getUserInfo(this)
        // These seeding calls pass false as the second argument, while the row taps further down
        // use the one-argument form.
        viewModel.setState1(userInfo?.addNeedVerify ?: true, false)
        viewModel.setState2(userInfo?.allowCardAdd ?: true, false)
        viewModel.setState3(userInfo?.allowGroupAdd ?: true, false)
        viewModel.setState4(userInfo?.allowNoAdd ?: true, false)
        viewModel.setState6(userInfo?.allowQrAdd ?: true, false)

        setContent {
            // True is only the value shown until the LiveData holds one.
            val isState1 by viewModel.state1.observeAsState(true)
            val isState2 by viewModel.state2.observeAsState(true)
            val isState3 by viewModel.state3.observeAsState(true)
            val isState4 by viewModel.state4.observeAsState(true)
            val isState6 by viewModel.state6.observeAsState(true)
            val systemUiController = rememberSystemUiController()
            // The window draws behind the system bars (set with setDecorFitsSystemWindows above),
            // so the status bar is made transparent with dark icons over the light grey
            // background; the Column's bar paddings keep content clear of the bars.
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xffEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "好友权限",
                    leftClick = { finish() }
                )
                Text(
                    text = "可通过以下方式添加我",
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
                    fontSize = 14.sp,
                    color = Color(0xffB1B1B1)
                )
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "加我为朋友时需要验证",
                    isSwitch = isState1
                ) {
                    // Sends the negation of the value observed in this composition; the switch
                    // changes only after the LiveData updates and the screen recomposes.
                    viewModel.setState1(!isState1)
                }
                // The title is the app name resource followed by 号, and the row is bound to
                // state4, which is seeded from allowNoAdd.
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "${getString(R.string.app_name)}号",
                    isSwitch = isState4
                ) {
                    viewModel.setState4(!isState4)
                }
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "群聊",
                    isSwitch = isState3
                ) {
                    viewModel.setState3(!isState3)
                }
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "我的二维码",
                    isSwitch = isState6
                ) {
                    viewModel.setState6(!isState6)
                }
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "名片",
                    isSwitch = isState2
                ) {
                    viewModel.setState2(!isState2)
                }
                Text(
                    text = "好友权限",
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
                    fontSize = 14.sp,
                    color = Color(0xffB1B1B1)
                )
                // From here the rows have no bound switch flag; tapping one opens another screen
                // instead of toggling state.
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "仅聊天",
                    "",
                    true
                ) {
                    // Opened with this activity as the context and the argument 1.
                    ChatOnlyFriendActivity.launch(this@FriendPermissionActivity, 1)
                }
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "动态",
                    "",
                    true
                ) {
                    // Opened with only this activity as the context.
                    MomentsPermissionActivity.launch(this@FriendPermissionActivity)
                }
            }
        }
    }
}

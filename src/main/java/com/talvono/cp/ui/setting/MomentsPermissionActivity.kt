/*
 * Shows the moments permission settings screen in Compose: a title bar and three rows that each
 * open another settings screen. The range row's label comes from circleShowTime, a LiveData the
 * activity refills from getUserInfo in onResume. The composition observes it through
 * observeAsState, so coming back from MomentsTimeActivity redraws the label with whatever the
 * stored user info then holds.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MomentsPermissionActivity : AppCompatActivity() {

    /**
     * Starts at 0, the value that maps to the all-range label.
     */
    private val circleShowTime = MutableLiveData(0)

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MomentsPermissionActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        val userInfo = getUserInfo()
        // Runs on every resume, not only after creation, and falls back to 0 when there is no
        // stored user info.
        circleShowTime.value = userInfo?.circleShowTime ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, and the Column's status bar and navigation bar paddings
        // keep the content clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val circleShowTime = this@MomentsPermissionActivity.circleShowTime.observeAsState(0)
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleBar(
                    title = "朋友圈权限",
                    leftClick = { finish() }
                )
                // This row and the next open the same ChatOnlyFriendActivity and differ only in
                // the integer passed, 2 or 3.
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "不让他（她）看",
                    value = "",
                    true,
                    onClick = { ChatOnlyFriendActivity.launch(this@MomentsPermissionActivity, 2) }
                )

                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "不看他（她）",
                    value = "",
                    true,
                    onClick = { ChatOnlyFriendActivity.launch(this@MomentsPermissionActivity, 3) }
                )

                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "允许朋友查看朋友圈的范围",
                    value = when (circleShowTime.value) {
                        0 -> "全部"
                        in 180..190 -> "最近半年"
                        30 -> "最近一个月"
                        else -> "最近三天"
                    },
                    true,
                    onClick = { MomentsTimeActivity.launch(this@MomentsPermissionActivity) }
                )
            }

        }
    }

}

/*
 * Lets the user choose how far back their moments are shown: all, the last 180 days, 30 days or 3
 * days. onCreate seeds the activity's UserPrivacyViewModel with the circleShowTime from
 * getUserInfo, or 0 when that is null. The Compose tree observes the view model's circleShowTime
 * and marks the row whose value matches. Each tap calls setCircleShowTime with that row's value,
 * then update().
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.talvono.cp.extens.getUserInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.setting.privacy.UserPrivacyViewModel
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MomentsShowTimeSettingActivity : AppCompatActivity() {

    /**
     * Scoped to this activity. On recreation onCreate runs again and reseeds the value from
     * getUserInfo, replacing whatever the view model held.
     */
    private val viewModel by viewModels<UserPrivacyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window draws edge to edge, so the outer Column adds status and navigation bar
        // padding to keep content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The stored range is what the screen opens with.
        viewModel.setCircleShowTime(getUserInfo()?.circleShowTime ?: 0)
        setContent {
            // The state holds null until the LiveData has a value. Null equals none of the row
            // values, so no row is selected.
            val circleShowTime = viewModel.circleShowTime.observeAsState()
            // The second argument asks for dark status bar icons over the transparent bar.
            rememberSystemUiController()
                .setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xfff2f2f2))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "动态显示时间",
                    leftClick = { finish() }
                )
                SpacerHeight(12.dp)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp, 0.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A stored 0 selects this row, and tapping it writes 0.
                    GroupSettingItem(
                        title = "全部",
                        isSelect = circleShowTime.value == 0
                    ) {
                        viewModel.setCircleShowTime(0)
                        viewModel.update()
                    }
                    // Any stored value from 180 to 190 days counts as "last half year"
                    GroupSettingItem(
                        title = "最近半年",
                        isSelect = circleShowTime.value in 180..190
                    ) {
                        // Tapping always writes exactly 180. A stored 185 already shows this row
                        // as selected, but tapping it again changes the value to 180.
                        viewModel.setCircleShowTime(180)
                        viewModel.update()
                    }
                    // Only exact matches select this row and the 3-day row. A stored value such as
                    // 7 or 60 leaves every row unselected until the user taps one.
                    GroupSettingItem(
                        title = "最近一个月",
                        isSelect = circleShowTime.value == 30
                    ) {
                        viewModel.setCircleShowTime(30)
                        viewModel.update()
                    }
                    GroupSettingItem(
                        title = "最近三天",
                        isSelect = circleShowTime.value == 3
                    ) {
                        viewModel.setCircleShowTime(3)
                        viewModel.update()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Passes no extras; the screen takes its starting value from getUserInfo.
         */
        fun launch(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MomentsShowTimeSettingActivity::class.java
                )
            )
        }
    }

}

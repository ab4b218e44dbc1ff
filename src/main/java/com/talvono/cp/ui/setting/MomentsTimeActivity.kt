/*
 * Shows a settings screen where the user picks how far back friends may view their moments: all,
 * half a year, one month or three days. The stored value comes from the user info and is handed to
 * the view model once, in onCreate. The Compose UI observes the view model's circleShowTime to
 * mark the selected row. Tapping a row only changes the view model value, while the Done button
 * calls update(). The screen closes when the view model's result becomes true.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MomentsTimeActivity : AppCompatActivity() {

    /**
     * The view model is scoped to this activity, so both the selection state and the result state
     * live there rather than in the composables.
     */
    private val viewModel by viewModels<MomentsTimeViewModel>()

    companion object {
        // No extras are passed, because the starting selection is read from the user info in
        // onCreate.
        fun launch(context: Context) {
            context.startActivity(Intent(context, MomentsTimeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge behind the system bars, so the Column below adds status
        // bar and navigation bar padding to keep rows out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // If there is no user info, this falls back to 0, so the "全部" (all) row starts selected.
        viewModel.setCircleShowTime(getUserInfo(this)?.circleShowTime ?: 0)
        setContent {
            val circleShowTime by viewModel.circleShowTime.observeAsState()
            val result by viewModel.result.observeAsState(false)
            // This effect is keyed on result, so it runs again each time result changes and closes
            // the screen only when the new value is true.
            LaunchedEffect(result) {
                if (result) finish()
            }
            val systemUiController = rememberSystemUiController()
            // The status bar is made transparent and given dark icons, so the light grey
            // background shows through it.
            systemUiController.setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFFEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val result by viewModel.result.observeAsState(false)
                LaunchedEffect(result) {
                    if (result) finish()
                }
                // The left button closes the screen without calling update(), so a selection made
                // here is dropped unless Done is tapped first.
                TitleBar(
                    title = "允许朋友查看朋友圈的范围",
                    leftClick = {
                        finish()
                    },
                    rightContent = {
                        Text(
                            text = "完成",
                            modifier = Modifier
                                .clickableNoRipper {
                                    // This is the only place that calls update(). Rows tapped
                                    // before it only change the in-memory selection.
                                    viewModel.update()
                                }
                                .padding(end = 16.dp)
                                .height(29.dp)
                                .widthIn(min = 54.dp)
                                .background(
                                    color = Color(0xFF1485EE),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 8.dp)
                                .wrapContentSize(Alignment.Center),
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                )
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "全部",
                    isSelect = circleShowTime == 0,
                    onClick = {
                        viewModel.setCircleShowTime(0)
                    }
                )
                // The 0.5 dp gap lets the grey Column background show between the white rows, so
                // it looks like a divider.
                SpacerHeight(0.5.dp)
                // Selection here matches any value from 180 to 190 inclusive, so a stored 185
                // still highlights this row. Tapping the row always sets exactly 180.
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "最近半年",
                    isSelect = circleShowTime in 180..190,
                    onClick = {
                        viewModel.setCircleShowTime(180)
                    }
                )
                SpacerHeight(0.5.dp)
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "最近一个月",
                    isSelect = circleShowTime == 30,
                    onClick = {
                        viewModel.setCircleShowTime(30)
                    }
                )
                SpacerHeight(0.5.dp)
                // A stored value outside 0, 3, 30 and 180..190, such as 7, leaves no row marked.
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "最近三天",
                    isSelect = circleShowTime == 3,
                    onClick = {
                        viewModel.setCircleShowTime(3)
                    }
                )
            }
        }
    }
}

/*
 * Shows and edits the permissions granted to one contact. launch packs a UserInfoResult into the
 * intent, and onCreate unpacks it and seeds FriendPermissionSettingViewModel with the user id and
 * the current permission flags. It then renders a Compose screen that observes the view model's
 * type, notSeeMe and notSeeOther LiveData. Taps on the rows call back into the view model, whose
 * emissions recompose the screen, so the view model holds the state. The two visibility rows
 * appear only while type is 1.
 */
package com.talvono.cp.ui.im.userdetails

import android.content.Context
import android.content.Intent
import android.os.Build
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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.userdetails.FriendPermissionSettingViewModel
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class FriendPermissionSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * onCreate reads the user back under the same "user" key, so both keys must change
         * together.
         */
        fun launch(context: Context, userInfoResult: UserInfoResult) {
            context.startActivity(
                Intent(
                    context, FriendPermissionSettingActivity::class.java
                ).apply {
                    putExtra("user", userInfoResult)
                }
            )
        }
    }

    /**
     * Scoped to the activity through viewModels, so the seeding calls and every recomposition use
     * the same instance.
     */
    private val viewModel by viewModels<FriendPermissionSettingViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays content under the system bars; the statusBarsPadding and navigationBarsPadding in
        // the modifier below keep the column clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Android 13 and newer use the class-typed getter, and older versions fall back to the
        // deprecated generic one. If no user is found, onCreate returns before setContent and the
        // screen gets no Compose content.
        val user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("user", UserInfoResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<UserInfoResult>("user")
        } ?: return
        viewModel.setUserId(user.id)
        // Initial values from the passed user; the second argument is false for this initial state
        viewModel.setType(user.circleUserBlack?.permission ?: 1, false)
        // A null circleUserBlack makes both flags false, because null == true evaluates to false.
        viewModel.setNotSeeMe(user.circleUserBlack?.notSeeMe == true, false)
        viewModel.setNotSeeNotSeeOther(user.circleUserBlack?.notSeeTa == true, false)
        setContent {
            // The initial values 1 and false match the seeding fallbacks, so the first frame looks
            // the same before the LiveData emits.
            val type = viewModel.type.observeAsState(1)
            val notSeeMe = viewModel.notSeeMe.observeAsState(false)
            val notSeeOther = viewModel.notSeeOther.observeAsState(false)


            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            val modifier = Modifier
                .fillMaxSize()
                .background(Color(0xffededed))
                .statusBarsPadding()
                .navigationBarsPadding()
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(title = "权限", onBack = { finish() })
                Text(
                    text = "设置权限",
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
                    color = Color(0xffb1b1b1),
                    fontSize = 14.sp
                )
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "聊天、朋友圈等",
                    isSelect = type.value == 1
                ) {
                    viewModel.setType(type = 1)
                }
                GroupSettingItem(
                    modifier = Modifier.background(Color.White),
                    title = "仅聊天",
                    isSelect = type.value == 2
                ) {
                    viewModel.setType(type = 2)
                }
                // Choosing type 2 hides these rows but does not reset notSeeMe or notSeeOther in
                // the view model, so they come back with their old values when type returns to 1.
                if (type.value == 1) {
                    Text(
                        text = "朋友圈和状态",
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
                        color = Color(0xffb1b1b1),
                        fontSize = 14.sp
                    )
                    GroupSettingItem(
                        modifier = Modifier.background(Color.White),
                        title = "不让他看",
                        isSelect = notSeeMe.value
                    ) {
                        // Toggles by negating the last observed value; the second argument keeps
                        // its default, unlike the false passed during seeding.
                        viewModel.setNotSeeMe(!notSeeMe.value)
                    }
                    GroupSettingItem(
                        modifier = Modifier.background(Color.White),
                        title = "不看他",
                        isSelect = notSeeOther.value
                    ) {
                        viewModel.setNotSeeNotSeeOther(!notSeeOther.value)
                    }
                }

            }
        }
    }
}

/*
 * Shows the signed-in user's avatar frames in a two-column grid and lets the user put one on or
 * take it off. onCreate asks the view model to load the list before composing. The UI then
 * observes the view model's frame list and selected frame, so the grid recomposes when either
 * changes. Item taps either go back to useUserAvatarFrame or set one of two local flags that show
 * a dialog leading to OpenVipActivity.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class UserAvatarFrameActivity : AppCompatActivity() {
    val viewModel: UserAvatarFrameViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content draws behind the system bars, which is why the Column adds status and
        // navigation bar padding and the status bar is made transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // This is read once at creation and is null when getUserInfo returns null or has no head.
        // Every grid item receives this same value.
        val userAvatar = getUserInfo()?.head
        // The load starts before setContent, so the request is already under way at the first
        // composition; a recreated activity loads again.
        viewModel.getUserAvatarFrameList()
        setContent {
            // Because the initial value is an empty list, the grid shows no items until the
            // LiveData emits.
            val userAvatarFrameList by viewModel.userAvatarFrameList.observeAsState(emptyList())
            // This stays null until the LiveData emits; null is also what the title action passes
            // to mean "no frame".
            val selectedUserAvatarFrame by viewModel.selectedUserAvatarFrame.observeAsState()
            // This flag is held with remember, so an open dialog does not survive activity
            // recreation. Dismissing or confirming the dialog clears the flag.
            val isShowOpenVipDialog = remember { mutableStateOf(false) }
            if (isShowOpenVipDialog.value) {
                CommonCenterDialog(
                    content = "使用该功能需要开通VIP，是否去开通？",
                    onDismissRequest = { isShowOpenVipDialog.value = false },
                    rightClick = {
                        isShowOpenVipDialog.value = false
                        OpenVipActivity.launch(this@UserAvatarFrameActivity)
                    }
                )
            }
            // This is a separate flag for the SVIP prompt; its confirm button opens the same
            // OpenVipActivity as the VIP prompt.
            val isShowOpenSVipDialog = remember { mutableStateOf(false) }
            if (isShowOpenSVipDialog.value) {
                CommonCenterDialog(
                    content = "使用该功能需要开通SVIP，是否去开通？",
                    onDismissRequest = { isShowOpenSVipDialog.value = false },
                    rightClick = {
                        isShowOpenSVipDialog.value = false
                        OpenVipActivity.launch(this@UserAvatarFrameActivity)
                    }
                )
            }
            // This runs on every recomposition; true requests dark status bar icons over the white
            // background.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, true)
            Box(Modifier.fillMaxSize().background(Color.White), Alignment.TopStart) {
                Column(
                    Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    TitleBar(
                        title = "头像框",
                        rightContent = {
                            // Title action takes off the currently worn avatar frame
                            userAvatarFrameTitleContent { viewModel.useUserAvatarFrame(null) }
                        },
                        onBackClick = { finish() }
                    )
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 15.dp, vertical = 12.dp)
                    ) {
                        // The two middle lambdas only raise a dialog flag, and the trailing lambda
                        // hands the tapped frame to the view model.
                        userAvatarFrameItems(
                            userAvatar,
                            selectedUserAvatarFrame,
                            userAvatarFrameList,
                            { isShowOpenVipDialog.value = true },
                            { isShowOpenSVipDialog.value = true }
                        ) { viewModel.useUserAvatarFrame(it) }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This starts the screen with no extras, since the activity loads its own data in
         * onCreate.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserAvatarFrameActivity::class.java))
        }
    }
}

/*
 * Builds the account screen from AccountSecurityViewModel LiveData. Three flags in the view model
 * decide which of the nickname dialog, the user-number dialog and the captcha dialog is composed.
 * Every click and dialog result goes to an action object built around this activity. The EventBus
 * subscription covers onCreate through onDestroy. While it is active, UserInfoModifyEvent copies
 * the stored head, name and number back into the view model, and the screen recomposes from those
 * values.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.R
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.widget.CommonBottomInputDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Account and security: avatar, nickname, user number, the login and level-2 passwords and
 * account cancellation.
 */
class AccountSecurityActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AccountSecurityActivity::class.java))
        }
    }

    val viewModel: AccountSecurityViewModel by viewModels()

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * After an update (or a failed one) the rows show the stored info again.
     */
    @Subscribe
    fun onUserInfoModify(event: UserInfoModifyEvent) {
        // Without stored user info nothing is updated. Null fields become empty strings, so the
        // rows still show a value.
        val userInfo = getUserInfo() ?: return
        viewModel.setHead(userInfo.head ?: "")
        viewModel.setUsername(userInfo.username ?: "")
        viewModel.setUserNo(userInfo.no ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the content is set, so events arriving while the activity exists reach
        // onUserInfoModify.
        EventBus.getDefault().register(this)
        // The window draws behind the system bars; the status-bar and navigation-bar padding on
        // the column keeps the rows clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Each of these values is an empty string or false until the view model emits.
            val head by viewModel.head.observeAsState("")
            val username by viewModel.username.observeAsState("")
            val userNo by viewModel.userNo.observeAsState("")
            val showUsernameDialog by viewModel.showUsernameDialog.observeAsState(false)
            val showUpdateUserNoDialog by viewModel.showUpdateUserNoDialog.observeAsState(false)
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(false)
            if (showUsernameDialog) {
                // The input starts with the current nickname. Confirming passes the text to
                // UpdateUsernameAction, and closing goes through HideUsernameDialogAction.
                CommonBottomInputDialog(
                    title = "修改昵称",
                    defaultText = username,
                    hint = "请输入昵称",
                    onDismiss = HideUsernameDialogAction(this),
                    onConfirm = UpdateUsernameAction(this)
                )
            }
            if (showUpdateUserNoDialog) {
                // The title and hint are built from the app_name string resource, so the user
                // number is labelled after the app.
                CommonBottomInputDialog(
                    title = "修改${getString(R.string.app_name)}号",
                    defaultText = userNo,
                    hint = "请输入${getString(R.string.app_name)}号",
                    onDismiss = HideUserNoDialogAction(this),
                    onConfirm = UpdateUserNoAction(this)
                )
            }
            // The captcha comes before the code for a login password change is sent.
            if (showCodeDialog) {
                // When the captcha succeeds, SendPasswordCodeAction runs; dismissing it runs
                // HideCodeDialogAction.
                TxVerificationCode(
                    onDismissRequest = HideCodeDialogAction(this),
                    onSuccess = SendPasswordCodeAction(this)
                )
            }
            // Runs on every recomposition and keeps the status bar transparent with dark icons
            // over the white background.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                TitleBar(title = "账号与安全", leftClick = FinishActivityAction(this@AccountSecurityActivity))
                // Shows the head in an 86dp circle, cropped to fill it; tapping it starts the
                // album action.
                AsyncImage(
                    model = head,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickableNoRipper(onClick = OpenAlbumsAction(this@AccountSecurityActivity))
                        .clip(CircleShape)
                        .size(86.dp),
                    contentScale = ContentScale.Crop
                )
                SpacerHeight(24.dp)
                // The nickname row shows the current name, and a tap opens the nickname dialog
                // through ShowUsernameDialogAction.
                SettingPageItem(title = "昵称", value = username, onClickItem = ShowUsernameDialogAction(this@AccountSecurityActivity))
                SettingPageItem(
                    title = "${getString(R.string.app_name)}号",
                    value = userNo,
                    onClickItem = ShowUserNoDialogAction(this@AccountSecurityActivity)
                )
                // The login-password row has no value text; its tap goes to
                // VerifyOrShowCodeDialogAction.
                SettingPageItem(title = "修改登录密码", onClickItem = VerifyOrShowCodeDialogAction(this@AccountSecurityActivity))
                SettingPageItem(title = "修改二级密码", onClickItem = OpenLevel2UpdateAction(this@AccountSecurityActivity))
                // The level-2 password row and the account-cancellation row each open their own
                // screen through an action built with this activity.
                SettingPageItem(title = "注销账号", onClickItem = OpenAccountCancellationAction(this@AccountSecurityActivity))
            }
        }
    }
}

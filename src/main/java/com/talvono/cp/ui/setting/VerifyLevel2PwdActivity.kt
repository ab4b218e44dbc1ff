/*
 * Shows a screen where a signed-in user enters a second-level password before one of three
 * protected actions: cancelling the account, resetting the pay password or changing the login
 * password. An Int extra chosen in launch selects the action, and that choice sets the title, the
 * calls the Next button and verification dialog make, and the screen opened on success. All screen
 * state lives in VerifyLevel2PasswordViewModel as LiveData that the Compose UI observes. Input
 * flows into the ViewModel, and the ViewModel's result flag flowing back out is what closes this
 * screen and starts the next step.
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.login.InputNewPasswordActivity
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class VerifyLevel2PwdActivity : AppCompatActivity() {

    companion object {
        const val TYPE_LOGOUT = 0
        const val TYPE_UPDATE_PAY_PASSWORD = 1
        const val TYPE_UPDATE_PASSWORD = 2
        /**
         * The type defaults to TYPE_LOGOUT, and onCreate reads the extra with the same default, so
         * a caller that omits it gets the account-cancel flow.
         */
        fun launch(context: Context, type: Int = TYPE_LOGOUT) {
            val intent = Intent(context, VerifyLevel2PwdActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Created by viewModels, so the entered password and dialog flags survive configuration
     * changes such as rotation.
     */
    private val viewModel by viewModels<VerifyLevel2PasswordViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, which is why the root Column adds its own status and navigation bar
        // padding further down.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val type = intent.getIntExtra("type", TYPE_LOGOUT)
        // Without a user or login name, onCreate returns before setContent, so no screen content
        // is ever set.
        val loginName = getUserInfo()?.loginName ?: return
        setContent {
            val level2Password by viewModel.level2Password.observeAsState("")
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(false)
            val isLoading by viewModel.isLoading.observeAsState(false)
            // The initial values are what the UI shows until each LiveData first emits, for
            // example an empty password field and no spinner.
            val result by viewModel.result.observeAsState(false)

            // Keyed on result, so the block runs once at first composition and again each time
            // result changes; only a true value acts.
            LaunchedEffect(result) {
                if (result) {
                    // finish() only schedules the close, so the code below still runs and starts
                    // the next screen from this context. The password passed on is the value held
                    // at the moment result became true.
                    finish()
                    when (type) {
                        TYPE_UPDATE_PAY_PASSWORD -> {
                            SetPayPasswordActivity.launchWithLevel2Password(
                                this@VerifyLevel2PwdActivity,
                                level2Password = level2Password
                            )
                        }

                        TYPE_UPDATE_PASSWORD -> {
                            InputNewPasswordActivity.launchWithAccount(
                                this@VerifyLevel2PwdActivity,
                                loginName,
                                level2Password = level2Password,
                                isLogin = true
                            )
                        }

                        else -> {
                            // This is the else branch, so TYPE_LOGOUT and any unknown type both
                            // end with a toast and LogoutUtil.logout.
                            Toaster.show("注销成功")
                            LogoutUtil.logout(this@VerifyLevel2PwdActivity)
                        }
                    }

                }
            }

            if (isLoading) {
                // The empty onDismissRequest means back presses and outside taps do not close the
                // spinner; it goes away only when isLoading turns false.
                Dialog(
                    onDismissRequest = {}
                ) {
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.wrapContentSize(),
                            color = Color.White
                        )
                    }
                }
            }
            // The dialog's callback supplies ticket and randStr, and the dialog is hidden before
            // the request starts, so it cannot be submitted twice.
            if (showCodeDialog) {
                TxVerificationCode(onDismissRequest = {
                    viewModel.setShowCodeDialog(false)
                }) { ticket, randStr ->
                    viewModel.setShowCodeDialog(false)
                    // Each update type sends its own scene name and endpoint path together with
                    // the ticket. TYPE_LOGOUT makes no call here.
                    if (type == TYPE_UPDATE_PAY_PASSWORD) {
                        viewModel.checkSecurity("pay-password", "/wallet/updatePayPassword/qa", ticket, randStr)
                    } else if (type == TYPE_UPDATE_PASSWORD) {
                        viewModel.checkSecurity("password", "/user/login/qa/update/password", ticket, randStr)
                    }
                }
            }

            // The status bar is made transparent with dark icons, so it sits over the white
            // background set below.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // The title follows the same type mapping as the result handler: any value other
                // than the two update types gets the account-cancel title.
                TitleBar(
                    title = when (type) {
                        TYPE_UPDATE_PAY_PASSWORD -> "忘记支付密码"
                        TYPE_UPDATE_PASSWORD -> "修改登录密码"
                        else -> "注销账号"
                    },
                    leftClick = {
                        finish()
                    }
                )

                SpacerHeight(20.dp)
                // The login name is shown read-only in a box styled like the input field, so the
                // user can see which account is being checked.
                Text(
                    loginName,
                    color = Color(0xFFCCCCCC),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp))
                        .wrapContentSize(Alignment.CenterStart)
                        .padding(start = 14.dp)
                )
                SpacerHeight(32.dp)
                // The field is fully controlled: each keystroke goes to setLevel2Password, and the
                // text shown is whatever level2Password then emits.
                MyTextFiled(
                    value = level2Password,
                    onValueChange = viewModel::setLevel2Password,
                    maxLines = 1,
                    textStyle = TextStyle(
                        color = Color(0xFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    hint = { Text("请输入二级密码") },
                    contentPadding = PaddingValues(
                        horizontal = 14.dp,
                        vertical = 0.dp,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp))
                )
                SpacerHeight(120.dp)
                LoginButton(
                    text = "下一步",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    onClick = {
                        if (type == TYPE_LOGOUT) {
                            // For TYPE_LOGOUT the button calls logout() directly.
                            viewModel.logout()
                        } else {
                            // For both update types the button makes the one-argument
                            // checkSecurity call with "pay-password", unlike the four-argument
                            // calls in the verification dialog callback.
                            viewModel.checkSecurity("pay-password")
                        }
                    }
                )
            }
        }
    }
}

/*
 * Shows a screen that asks whether the user remembers their current pay password and sends them to
 * the matching next screen. The remember button opens SetPayPasswordActivity and keeps this screen
 * on the back stack. The forgot button branches on the current account's loginType. Phone and
 * e-mail accounts open a verification dialog, driven by the view model's showCodeDialog flag,
 * which then sends a code and moves on to VerifyPhoneActivity. Other accounts go to
 * VerifyLevel2PwdActivity. Both forgot paths finish this activity.
 */
package com.talvono.cp.ui.wallet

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.talvono.cp.ui.paypassword.VerifyPhoneActivity
import com.talvono.cp.ui.setting.VerifyLevel2PwdActivity
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class PayPasswordTempActivity : AppCompatActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and keeps the showCodeDialog
     * state across configuration changes such as rotation.
     */
    val viewModel: PayPasswordTempViewModel by viewModels()

    companion object {

        // Starts the screen with no extras; everything it shows is read from the current account
        // while composing.
        fun launch(
            context: Context
        ) {
            val intent = Intent(context, PayPasswordTempActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, so the Column below relies on statusBarsPadding and
        // navigationBarsPadding to keep its content out from under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // A transparent bar over the white background, with dark icons so they stay visible.
            systemUiController.setStatusBarColor(Color.Transparent, true)

            // Starts as false until the LiveData emits; each change recomposes this block, which
            // adds or removes the dialog.
            val codeShow by viewModel.showCodeDialog.observeAsState(false)
            if (codeShow) {
                TxVerificationCode(
                    {
                        viewModel.setShowCodeDialog(false)
                    },
                    { geetestId, geetestKey ->
                        viewModel.setShowCodeDialog(false)
                        // The last argument is true only for phone logins. Since this dialog is
                        // opened only for phone or e-mail accounts, false here means an e-mail
                        // account.
                        viewModel.sendCode(
                            "pay-password",
                            geetestId,
                            geetestKey,
                            SwitchAccountManager.current?.loginType == LoginType.PHONE.value
                        )

                        // Launched right after sendCode without using any result from it. Calling
                        // finish afterwards means back navigation from the verification screen
                        // does not return here.
                        VerifyPhoneActivity.launch(
                            this@PayPasswordTempActivity,
                            1
                        )
                        finish()
                    })
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    "修改支付密码",
                    onBack = {
                        finish()
                    }
                )
                SpacerHeight(114.dp)


                // Called in the composable body, so it runs again on every recomposition of this
                // Column rather than being cached.
                val userInfo = getUserInfo()
                val content =
                    "您是否还记得 ${userInfo?.username} 当前使用的支付密码"
                Text(
                    text = content,
                    color = Color(0xFF242424),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 24.dp)
                )

                SpacerHeight(24.dp)


                // Unlike the forgot paths, this does not call finish, so backing out of
                // SetPayPasswordActivity returns to this screen.
                LoginButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    text = "记得",
                    onClick = {
                        SetPayPasswordActivity.launch(this@PayPasswordTempActivity, true)
                    }
                )

                SpacerHeight(24.dp)

                Button(
                    onClick = {
                        // Phone and e-mail accounts verify by code; others by the level-2 password
                        if (SwitchAccountManager.current?.loginType == LoginType.PHONE.value
                            || SwitchAccountManager.current?.loginType == LoginType.EMAIl.value
                        ) {
                            // Only flips the flag; the dialog appears through the observed state
                            // above, and the code is sent only from the dialog's second callback.
                            viewModel.setShowCodeDialog(true)
                        } else {
                            VerifyLevel2PwdActivity.launch(
                                this@PayPasswordTempActivity,
                                1
                            )

                            // Closing here leaves the level-2 password screen in place of this one
                            // on the back stack.
                            finish()
                        }


                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFF2F2F2)
                    ),
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                ) {
                    Text(
                        text = stringResource(R.string.cp_forgot_pay_password),
                        color = Color(0xFF8B99A4),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 36.dp, vertical = 9.dp),
                    )
                }
            }
        }
    }

}

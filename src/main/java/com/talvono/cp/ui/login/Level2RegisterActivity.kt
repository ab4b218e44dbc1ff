/*
 * Collects and confirms a second password after the nickname, account and first password have been
 * passed in as Intent extras. onCreate copies those extras into AccountRegisterViewModel and
 * registers an IM connection listener. The Compose UI then renders from the view model's LiveData
 * and writes edits back through its setters. When both entries match, the button calls
 * registerByAccount. Once refreshTokenStatus turns into Success, the token is stored and an IM
 * login starts. The listener then opens MainActivity and closes this screen, whether the
 * connection succeeds or fails.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.LoginInputWidget
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

/**
 * 注册时用于设置用户的二级密码
 *
 */
class Level2RegisterActivity : AppCompatActivity() {
    companion object {
        /**
         * The extra keys here must match the ones read in onCreate, and all three are required; if
         * any one is absent, onCreate returns before setContent.
         */
        fun launch(context: Context, nickName: String, account: String, password: String) {
            val intent = Intent(context, Level2RegisterActivity::class.java)
            intent.putExtra("nickName", nickName)
            intent.putExtra("account", account)
            intent.putExtra("password", password)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity through viewModels(), so the entered values survive configuration
     * changes.
     */
    private val viewModel: AccountRegisterViewModel by viewModels()

    /**
     * Both callbacks end by launching MainActivity and finishing. Only the error path also resets
     * the loading flag, which hides the blocking dialog.
     */
    private val onConnectionStatusListener = object : ImManager.OnConnectionStatusListener {
        override fun onConnectionSuccess() {
            Toaster.show("登录成功")
            MainActivity.launch(this@Level2RegisterActivity, false)
            finish()
        }

        override fun onConnectionError(code: Int, error: String) {
            MainActivity.launch(this@Level2RegisterActivity, false)
            finish()
            Toaster.show("登录失败")
            viewModel.setLoading(false)
        }
    }

    /**
     * Pairs with the add call in onCreate so the ImManager singleton stops holding a listener that
     * refers to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImManager.instance.removeConnectionStatusListener(onConnectionStatusListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the extras checks below, so the listener is attached even when
        // onCreate returns early; onDestroy still removes it.
        ImManager.instance.addConnectionStatusListener(onConnectionStatusListener)

        // Lets content draw behind the system bars; the statusBarsPadding and
        // navigationBarsPadding calls further down keep the inputs clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val passwordExtra = intent.getStringExtra("password") ?: return
        val accountExtra = intent.getStringExtra("account") ?: return
        val nickNameExtra = intent.getStringExtra("nickName") ?: return

        // These seed the fields that enableButton requires to be non-empty; this screen has no
        // inputs for them.
        viewModel.setPassword(passwordExtra)
        viewModel.setNickName(nickNameExtra)
        viewModel.setAccount(accountExtra)

        setContent {
            rememberSystemUiController().setStatusBarColor(
                Color.Transparent,
                darkIcons = true
            )

            // The defaults apply until each LiveData emits. refreshTokenStatus has no default, so
            // it starts as null and the token effect does not run.
            val nickName by viewModel.nickName.observeAsState("")
            val password by viewModel.password.observeAsState("")
            val level2Password by viewModel.level2Password.observeAsState("")
            val confirmLevel2Password by viewModel.confirmLevel2Password.observeAsState("")
            val check by viewModel.check.observeAsState(false)
            val account by viewModel.account.observeAsState("")
            val refreshTokenStatus by viewModel.refreshTokenStatus.observeAsState()
            val isLoading by viewModel.isLoading.observeAsState(false)

            // The empty onDismissRequest means back presses and outside taps cannot close the
            // dialog; it stays up while isLoading is true.
            if (isLoading) {
                Dialog(onDismissRequest = {}) {
                    Level2RegisterProgressIndicator()
                }
            }

            // 获取到 IM token 后保存并登录 IM
            if (refreshTokenStatus is ResultState.Success) LaunchedEffect(refreshTokenStatus) {
                // Runs once per new Success status. It stores the IM token and then logs in to
                // IM. The outcome arrives through onConnectionStatusListener.
                val data = (refreshTokenStatus as ResultState.Success<String>).data
                // The token is saved with the account login type before login is called with the
                // same value.
                SwitchAccountManager.updateImToken(data, LoginType.ACCOUNT.value)
                ImManager.instance.login(data)
            }
            // The controller can be null, so the tap handler below uses a safe call.
            val keyboardController = LocalSoftwareKeyboardController.current

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White), contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .pointerInput(Unit) {
                            // A tap on any empty area of the column hides the soft keyboard.
                            detectTapGestures(onTap = {
                                keyboardController?.hide()
                            })
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Finishing returns to whatever activity launched this one and discards the
                    // entered passwords.
                    LeftTitle(title = "", finish = {
                        finish()
                    })

                    Text(
                        text = "设置二级密码",
                        modifier = Modifier.padding(start = 24.dp, top = 40.dp),
                        color = Color(0xFF242424),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )

                    SpacerHeight(24.dp)

                    LoginInputWidget(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        value = level2Password,
                        hint = "请设置二级密码",
                        onValueChange = {
                            viewModel.setLevel2Password(it)
                        }
                    )

                    SpacerHeight(4.dp)

                    // This hint is display text only; the checks this screen performs are
                    // non-emptiness in enableButton and equality in the click handler.
                    Text(
                        text = "9-16位数包含汉字/英文/数字",
                        modifier = Modifier.padding(start = 24.dp),
                        color = Color(0xFF999999),
                        fontSize = 12.sp
                    )

                    SpacerHeight(24.dp)

                    LoginInputWidget(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        value = confirmLevel2Password,
                        hint = "请确认二级密码",
                        onValueChange = {
                            viewModel.setConfirmLevel2Password(it)
                        }
                    )

                    SpacerHeight(87.dp)

                    // Recomputed on every recomposition. For example, with level2Password
                    // "abc123xyz" and an empty confirmation the result is false, so the button
                    // stays disabled.
                    val enableButton =
                        nickName.isNotEmpty() && account
                            .isNotEmpty() && password.isNotEmpty()
                                && level2Password.isNotEmpty()
                                && confirmLevel2Password
                            .isNotEmpty()

                    // The label is built from the app_name string resource at composition time.
                    LoginButton(
                        modifier = Modifier
                            .height(48.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally),
                        text = "进入${resources.getString(R.string.app_name)}",
                        enabled = enableButton
                    ) {
                        // Exact string comparison, so "abc123xyz" against "abc123xyZ" shows the
                        // mismatch toast and returns without calling registerByAccount.
                        if (confirmLevel2Password != level2Password) {
                            Toaster.show("两个密码输入不一致")
                            return@LoginButton
                        }
                        // Nothing comes back from this call; the screen reacts only through the
                        // observed isLoading and refreshTokenStatus values and the connection
                        // listener.
                        viewModel.registerByAccount(this@Level2RegisterActivity)
                    }

                }
            }
        }
    }
}

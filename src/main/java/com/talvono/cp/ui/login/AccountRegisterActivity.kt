/*
 * Shows an account registration form whose fields live in AccountRegisterViewModel LiveData,
 * observed here as Compose state and written back through the view model's setters. The register
 * button checks the agreement box and that both second-level passwords match before calling
 * registerByAccount. Two LaunchedEffect blocks react to view model results: a successful
 * refreshTokenStatus stores the token and starts an IM login, and a true checkResult passes
 * nickname, account and password to Level2RegisterActivity and closes this screen. An IM
 * connection listener, registered in onCreate and removed in onDestroy, ends the flow by opening
 * MainActivity.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.Login2Agreement
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.ui.privacy.PrivacyActivity
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class AccountRegisterActivity : AppCompatActivity() {

    /**
     * Scoped to this activity by viewModels(), so form values survive configuration changes that
     * recreate the activity instance.
     */
    private val viewModel: AccountRegisterViewModel by viewModels()

    companion object {

        // Starts the screen with no extras; every form value comes from the view model, with the
        // observeAsState defaults covering fields that have not emitted yet.
        fun launch(context: Context) {
            val intent = Intent(context, AccountRegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener instance added in onCreate, so the IM manager no longer calls
        // back into a destroyed activity.
        ImManager.getInstance().removeConnectionStatusListener(onConnectionStatusListener)
    }

    /**
     * Held in one field so that add and remove receive the same object; a fresh object at each
     * call would not match the registered one.
     */
    private val onConnectionStatusListener: ImManager.OnConnectionStatusListener =
        object : ImManager.OnConnectionStatusListener {

            // On a successful IM connection the user gets a toast, MainActivity opens with false
            // as its second argument, and this screen finishes so back does not return to the
            // form.
            override fun onConnectionSuccess() {
                Toaster.show("登录成功")
                MainActivity.launch(this@AccountRegisterActivity, false)
                finish()
            }

            // The error path also opens MainActivity and finishes, then clears the loading flag,
            // which removes the progress dialog shown while isLoading is true.
            override fun onConnectionError(code: Int, error: String) {
                MainActivity.launch(this@AccountRegisterActivity, false)
                finish()
                Toaster.show("登录失败")
                viewModel.setLoading(false)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the Column's statusBarsPadding and
        // navigationBarsPadding keep the form inside the safe area while the background image
        // fills the whole window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registered before setContent, so an IM login started from the refreshTokenStatus effect
        // is already observed by this activity.
        ImManager.getInstance().addConnectionStatusListener(onConnectionStatusListener)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)

            // Each field has a default so the first composition has a value before the LiveData
            // emits; every later change recomposes the form.
            val level2Password by viewModel.level2Password.observeAsState("")
            val confirmLevel2Password by viewModel.confirmLevel2Password.observeAsState("")
            val nickName by viewModel.nickName.observeAsState("")
            val password by viewModel.password.observeAsState("")
            val check by viewModel.check.observeAsState(false)
            val isShowPassword by viewModel.isShowPassword.observeAsState(false)
            val checkResult by viewModel.checkResult.observeAsState(false)
            val account by viewModel.account.observeAsState("")
            // No default here, so the value stays null until the view model posts a result; the
            // effect below only acts on ResultState.Success.
            val refreshTokenStatus by viewModel.refreshTokenStatus.observeAsState()
            val isLoading by viewModel.isLoading.observeAsState(false)

            if (isLoading) {
                // The empty onDismissRequest means back presses and outside taps do not close the
                // dialog; it goes away only when isLoading turns false.
                Dialog(
                    onDismissRequest = {},
                    content = {
                        AccountRegisterProgressIndicator()
                    }
                )
            }

            // 刷新 token 成功后更新 IM token 并登录 IM
            LaunchedEffect(refreshTokenStatus) {
                // Copied to a local val so the smart cast to ResultState.Success works, since a
                // delegated property cannot be smart cast.
                val rt = refreshTokenStatus
                if (rt is ResultState.Success) {
                    // Stores the token under the account login type before the IM login begins, so
                    // the saved session matches the connection the listener will report on.
                    SwitchAccountManager.updateImToken(rt.data, LoginType.ACCOUNT.value)
                    ImManager.getInstance().login(rt.data)
                }
            }

            // Keyed on checkResult, so it reruns only when that value changes, and only a true
            // value navigates onward.
            LaunchedEffect(checkResult) {
                if (checkResult) {
                    Level2RegisterActivity.launch(
                        this@AccountRegisterActivity,
                        nickName,
                        account,
                        password
                    )
                    // Finishes the form so Level2RegisterActivity takes its place in the back
                    // stack.
                    finish()
                }
            }

            val keyboardController = LocalSoftwareKeyboardController.current

            Box(modifier = Modifier.fillMaxSize()) {
                // 背景图
                Image(
                    painter = painterResource(id = R.mipmap.bg_auth_gradient),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )

                // 前景内容：可滚动，点击空白处收起键盘
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .verticalScroll(rememberScrollState())
                        .pointerInput(Unit) {
                            // Taps that reach the Column itself hide the soft keyboard; the
                            // controller can be null, hence the safe call.
                            detectTapGestures(onTap = {
                                keyboardController?.hide()
                            })
                        }
                ) {
                    // The left action only finishes the activity; the heading Text below carries
                    // the screen title.
                    TitleBar(
                        title = "",
                        titleTextColor = Color(0xFF07090A),
                        leftClick = { finish() },
                    )

                    SpacerHeight(height = 40.dp)

                    Text(
                        text = "账号注册",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        color = Color(0xFF07090A),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                    SpacerHeight(height = 24.dp)

                    AuthInputField(
                        value = nickName,
                        hint = "请设置昵称",
                        keyboardType = KeyboardType.Text,
                        onValueChange = { viewModel.setNickName(it) },
                    )

                    SpacerHeight(height = 24.dp)

                    AuthInputField(
                        value = account,
                        hint = "请设置自定义账号",
                        keyboardType = KeyboardType.Text,
                        onValueChange = { viewModel.setAccount(it) },
                    )

                    SpacerHeight(height = 8.dp)

                    // The hint texts are display only; length and character rules are not checked
                    // in this file, only non-emptiness for the button.
                    AuthHintText(text = "9-16位数包含汉字/英文/数字")

                    SpacerHeight(height = 16.dp)

                    // The visibility toggle is stored in the view model alongside the other
                    // fields, so it recomposes with them.
                    AuthPasswordField(
                        value = password,
                        isShowPassword = isShowPassword,
                        onShowPasswordChange = { viewModel.setShowPassword(it) },
                        hint = "请设置密码",
                        onValueChange = { viewModel.setPassword(it) },
                    )

                    SpacerHeight(height = 8.dp)

                    AuthHintText(text = "8-16位数包含英文/数字")

                    SpacerHeight(height = 16.dp)

                    AuthInputField(
                        value = level2Password,
                        hint = "请设置二级密码",
                        keyboardType = KeyboardType.Text,
                        onValueChange = { viewModel.setLevel2Password(it) },
                    )

                    SpacerHeight(height = 8.dp)

                    AuthHintText(text = "6-16位数包含汉字/英文/数字，账号/密码/二级密码不能重复")

                    SpacerHeight(height = 16.dp)

                    AuthInputField(
                        value = confirmLevel2Password,
                        hint = "请确认二级密码",
                        keyboardType = KeyboardType.Text,
                        onValueChange = { viewModel.setConfirmLevel2Password(it) },
                    )

                    SpacerHeight(height = 8.dp)

                    AuthHintText(text = "6-16位数包含汉字/英文/数字，账号/密码/二级密码不能重复")

                    SpacerHeight(height = 32.dp)

                    // 注册按钮：未勾选协议或二级密码不一致时提示，否则发起注册
                    val btnEnable = nickName.isNotEmpty() &&
                        account.isNotEmpty() &&
                        password.isNotEmpty() &&
                        level2Password.isNotEmpty() &&
                        confirmLevel2Password.isNotEmpty()

                    // Enabled only when all five fields are non-empty; for example a blank
                    // confirmation field keeps the button grey (0xFFCCCCCC) and onClick never
                    // runs.
                    LoginButton(
                        modifier = Modifier
                            .height(46.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally),
                        text = "注册",
                        enabled = btnEnable,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        containerColor = Color(0xFF07090A),
                        disabledContainerColor = Color(0xFFCCCCCC),
                        radius = 12,
                        onClick = {
                            when {
                                // The agreement check comes first, so with the box unticked a
                                // password mismatch is not reported until the box is ticked.
                                !check -> {
                                    Toaster.show("请勾选协议")
                                }

                                // Plain string comparison, so a difference in case or a trailing
                                // space counts as a mismatch.
                                confirmLevel2Password != level2Password -> {
                                    Toaster.show("两个二级密码输入不一致")
                                }

                                else -> {
                                    // Reached only when the box is ticked and both second-level
                                    // passwords match; the activity is passed as the context.
                                    viewModel.registerByAccount(this@AccountRegisterActivity)
                                }
                            }
                        }
                    )

                    SpacerHeight(height = 16.dp)

                    // Shows the ticked state and writes changes back through setCheck; the two
                    // links open PrivacyActivity with different string codes.
                    Login2Agreement(
                        check = check,
                        clickCheck = { viewModel.setCheck(it) },
                        onPrivacyPolicyClick = { PrivacyActivity.launch(this@AccountRegisterActivity, "6") },
                        onUserAgreementClick = { PrivacyActivity.launch(this@AccountRegisterActivity, "7") },
                    )

                    // Bottom spacing lets the agreement row scroll clear of the screen edge.
                    SpacerHeight(height = 36.dp)
                }
            }
        }
    }
}

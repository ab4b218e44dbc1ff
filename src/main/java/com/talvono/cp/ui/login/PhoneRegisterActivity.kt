/*
 * Shows a Compose sign-up form for either a phone number or an email address, chosen by the
 * "isPhone" extra that launch puts on the intent. Each field reads its value from
 * PhoneRegisterViewModel LiveData through observeAsState and writes edits back through a setter,
 * so the ViewModel holds all form state. The code dialog hands its result to checkPhone or
 * checkEmail, and the register button calls registerByPhone or registerByEmail. When
 * refreshTokenStatus turns Success, the token is saved and an IM login starts. The listener added
 * in onCreate and removed in onDestroy then opens MainActivity and closes this screen.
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
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.privacy.PrivacyActivity
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class PhoneRegisterActivity : AppCompatActivity() {

    /**
     * viewModels() scopes the ViewModel to this activity, so typed values, the countdown and the
     * loading flag survive a configuration change while the UI is rebuilt.
     */
    private val viewModel: PhoneRegisterViewModel by viewModels()

    /**
     * Kept in a field so that onDestroy can remove the same instance that onCreate added.
     */
    private val onConnectionStatusListener = object : ImManager.OnConnectionStatusListener {
        // Success and error both open MainActivity with false and finish. Only success shows a
        // toast, and only error clears the loading flag.
        override fun onConnectionSuccess() {
            MainActivity.launch(this@PhoneRegisterActivity, false)
            finish()
            Toaster.show("登录成功")
        }

        override fun onConnectionError(code: Int, error: String) {
            MainActivity.launch(this@PhoneRegisterActivity, false)
            finish()
            viewModel.setLoading(false)
        }
    }

    /**
     * Unregistering pairs with the add in onCreate, so the ImManager singleton stops calling back
     * into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImManager.getInstance().removeConnectionStatusListener(onConnectionStatusListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //让内容延伸到系统栏区域
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registered before any content is built, so an IM login started by the Success branch
        // below always has a listener to report to.
        ImManager.getInstance().addConnectionStatusListener(onConnectionStatusListener)
        // Defaults to true, so an intent without the extra opens phone registration.
        val isPhone = intent.getBooleanExtra("isPhone", true)
        setContent {
            val systemUiController = rememberSystemUiController()//获取系统栏控制器
            systemUiController.setStatusBarColor(
                color = Color.Transparent,//状态栏透明
                darkIcons = true//状态栏暗色图标
            )
            // The observeAsState arguments are the values used until each LiveData holds one. For
            // example, countdown reads 0 and the text fields read "" on first composition.
            val nickName by viewModel.nickName.observeAsState("")
            val phone by viewModel.phone.observeAsState("")
            val email by viewModel.email.observeAsState("")
            val code by viewModel.code.observeAsState("")
            val password by viewModel.password.observeAsState("")
            val check by viewModel.check.observeAsState(false)
            val isShowPassword by viewModel.isShowPassword.observeAsState(false)
            val countdown by viewModel.countdown.observeAsState(0)
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(false)
            // No initial value is given, so this is null until the first result arrives. Null
            // falls into the else branch of the effect below.
            val registerStatus by viewModel.refreshTokenStatus.observeAsState()
            val isLoading by viewModel.isLoading.observeAsState(false)
            // The empty onDismissRequest keeps back presses and outside taps from closing the
            // dialog. It blocks input until isLoading turns false.
            if (isLoading) {
                Dialog(onDismissRequest = { }) {
                    PhoneRegisterProgressIndicator()
                }
            }
            // A Success result first stores the token with the login type chosen by isPhone, then
            // starts the IM login, once per new result. The outcome arrives through
            // onConnectionStatusListener, not here.
            LaunchedEffect(registerStatus) {
            // The Success payload is used as the token, both for storage and for the IM login.
            // Loading, error and null states do nothing here.
            when (val status = registerStatus) {
                is ResultState.Success -> {
                    SwitchAccountManager.updateImToken(
                        status.data,
                        if (isPhone) LoginType.PHONE.value else LoginType.EMAIl.value
                    )
                    ImManager.getInstance().login(status.data)
                }

                else -> {}
            }
            }
            // Both dismissing the dialog and confirming it clear showCodeDialog first, so the
            // dialog never stays open after a result. The returned account and code are routed to
            // the phone or email check by isPhone.
            if (showCodeDialog) {
                TxVerificationCode(onDismissRequest = {
                    viewModel.setShowCodeDialog(false)
                }) { account, verifyCode ->
                    viewModel.setShowCodeDialog(false)
                    if (isPhone) {
                        viewModel.checkPhone(account, verifyCode)
                    } else {
                        viewModel.checkEmail(account, verifyCode)
                    }
                }
            }
            // Can be null when no keyboard controller is available, hence the safe call in the tap
            // handler.
            val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current
            Box(modifier = Modifier.fillMaxSize()) {
                //渐变背景
                Image(
                    painter = painterResource(R.mipmap.bg_auth_gradient),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // Because decor fitting is turned off in onCreate, the status and navigation bar
                // paddings keep the form out from under the system bars while the background image
                // still fills the screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .pointerInput(Unit) {//点击空白区域时收起键盘
                            // The Unit key never changes, so the tap detector is installed once.
                            // Taps that reach this column hide the soft keyboard.
                            detectTapGestures(onTap = { localSoftwareKeyboardController?.hide() })
                        }
                ) {
                    TitleBar(
                        title = "",
                        Color(0xFF07090A),
                        leftClick = { finish() }
                    )
                    SpacerHeight(40.dp)
                    // This title and the field below are the only visible differences between the
                    // phone and email modes.
                    val title = if (isPhone) "手机号注册" else "邮箱注册"
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        color = Color(0xFF07090A),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    SpacerHeight(24.dp)
                    AuthInputField(
                        value = nickName,
                        hint = "请设置昵称",
                        keyboardType = KeyboardType.Text,
                        onValueChange = { viewModel.setNickName(it) }
                    )
                    SpacerHeight(24.dp)
                    // Only one of the two fields is shown. The other keeps whatever value the
                    // ViewModel already holds.
                    if (isPhone) {
                        AuthInputField(
                            value = phone,
                            hint = "请输入手机号",
                            keyboardType = KeyboardType.Phone,
                            onValueChange = { viewModel.setPhone(it) }
                        )
                    } else {
                        AuthInputField(
                            value = email,
                            hint = "请输入邮箱",
                            keyboardType = KeyboardType.Email,
                            onValueChange = { viewModel.setEmail(it) }
                        )
                    }
                    SpacerHeight(24.dp)
                    // The send button only opens the verification dialog. The countdown value
                    // comes from the ViewModel and is passed through for display.
                    AuthCodeField(value = code,
                        countdown = countdown,
                        onSendCode = { viewModel.setShowCodeDialog(true) },
                        onValueChange = { viewModel.setCode(it) }
                    )
                    SpacerHeight(24.dp)
                    AuthPasswordField(
                        value = password,
                        isShowPassword = isShowPassword,
                        onShowPasswordChange = { viewModel.setShowPassword(it) },
                        hint = "请设置密码",
                        onValueChange = { viewModel.setPassword(it) }
                    )
                    SpacerHeight(8.dp)
                    // Display text only. Nothing on this screen checks the password against these
                    // rules.
                    Text(
                        text = "8-16位数包含英文/数字，不能连续4个重复",
                        modifier = Modifier.padding(start = 36.dp),
                        color = Color(0xFF9EA1A9),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    SpacerHeight(32.dp)
                    // A plain emptiness check with no format validation. For example, nickname
                    // "a", code "1", phone "" and email "" give false. Filling either phone or
                    // email makes the contact part true, whichever mode is shown.
                    val enabled =
                        nickName.isNotEmpty() && code.isNotEmpty() && (phone.isNotEmpty() || email.isNotEmpty()) && password.isNotEmpty()
                    LoginButton(
                        text = "注册",
                        modifier = Modifier
                            .height(46.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally),
                        enabled = enabled,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        containerColor = Color(0xFF07090A),
                        disabledContainerColor = Color(0xFFCCCCCC),
                        radius = 12,
                    ) {
                        // The agreement is checked on click rather than in enabled, so the button
                        // stays tappable and explains the missing checkbox with a toast.
                        if (!check) {
                            Toaster.show("请勾选协议")
                            return@LoginButton
                        }
                        if (isPhone) {
                            // The activity is passed as the context for the ViewModel's register
                            // call.
                            viewModel.registerByPhone(this@PhoneRegisterActivity)
                        } else {
                            viewModel.registerByEmail(this@PhoneRegisterActivity)
                        }
                    }
                    SpacerHeight(16.dp)
                    // The checkbox state goes through setCheck. The two links open PrivacyActivity
                    // with different string arguments.
                    Login2Agreement(
                        check = check,
                        clickCheck = viewModel::setCheck,
                        onUserAgreementClick = { PrivacyActivity.launch(this@PhoneRegisterActivity, "7") },
                        onPrivacyPolicyClick = { PrivacyActivity.launch(this@PhoneRegisterActivity, "6") },
                    )
                }

            }
        }

    }

    companion object {
        /**
         * Builds the intent with the same "isPhone" key that onCreate reads, so the caller chooses
         * phone or email registration.
         */
        fun launch(context: Context, isPhone: Boolean) {
            val intent = Intent(context, PhoneRegisterActivity::class.java)
            intent.putExtra("isPhone", isPhone)
            context.startActivity(intent)
        }
    }
}

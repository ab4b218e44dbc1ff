/*
 * Shows a Compose login screen with three modes: account, phone or email. Phone and email can each
 * use either a password or a sent code. The activity owns the screen-local state (the current mode
 * and the password/code switch) and leaves field values, dialogs and login calls to
 * LoginViewModel, observing its LiveData. A login first brings a token refresh result, which
 * starts the IM login. The outcome then comes back through a connection listener that is
 * registered in onCreate and removed in onDestroy. Success opens MainActivity and finishes this
 * screen. Failure shows a toast and stays here.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import androidx.activity.viewModels
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.ConfidentialityDialog
import com.talvono.cp.ui.Login2Agreement
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.VerifyEmailDialog
import com.talvono.cp.ui.VerifyPhoneDialog
import com.talvono.cp.ui.dialog.VersionCheckDialog
import com.talvono.cp.ui.dialog.VersionUpgrade2Dialog
import com.talvono.cp.ui.dialog.VersionUpgradeDialogViewModel
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

/**
 * Hosts the whole login UI in setContent. Dialogs (device confirmation, loading, cancel-logout,
 * version, captcha) are drawn above the main Box whenever the matching observed value asks for
 * them.
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        /**
         * Passes the mode as a Serializable extra under the key "type". onCreate reads it back
         * with that same key, so the two must stay in sync.
         */
        fun launch(context: Context, type: LoginType) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    /**
     * Only handed to VersionUpgrade2Dialog. It is scoped to this activity, so it lives as long as
     * the login screen does.
     */
    private val apkVersionViewModel: VersionUpgradeDialogViewModel by viewModels()
    /**
     * Public, so the Action classes given this activity as a callback target can reach it.
     */
    val viewModel: LoginViewModel by viewModels()

    /**
     * Receives the result of ImManager.login, which the token-refresh effect below starts. Both
     * branches clear the loading flag, so the progress dialog is always closed, whichever way the
     * connection ends.
     */
    private val onConnectionListener = object : ImManager.OnConnectionStatusListener {
        override fun onConnectionSuccess() {
            viewModel.setLoading(false)
            // finish() follows the launch, so pressing back from MainActivity does not return to
            // the login screen.
            MainActivity.launch(this@LoginActivity, false)
            finish()
        }

        override fun onConnectionError(code: Int, error: String) {
            // The user stays on this screen with their input kept, so they can try again.
            Toaster.show("登录失败")
            viewModel.setLoading(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. Without it, the singleton ImManager would keep
        // a reference to this finished activity and could still call finish() or launch from it.
        ImManager.instance.removeConnectionStatusListener(onConnectionListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. That is why the Column below adds status and
        // navigation bar padding, and why the status bar is set to transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registered before any login can start, so no connection result can arrive unheard.
        ImManager.instance.addConnectionStatusListener(onConnectionListener)
        viewModel.getVersion()
        // API 33 and above use the typed getSerializableExtra overload; older versions use the
        // untyped one with a cast. If the lookup yields null, the screen starts in ACCOUNT mode.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("type", LoginType::class.java)
        } else {
            intent.getSerializableExtra("type") as LoginType
        } ?: LoginType.ACCOUNT
        setContent {
            // Holds the initial mode from the intent. After that, only the "更换登录方式" rotation
            // changes it. It is kept with remember, not in the ViewModel, so it is local to this
            // composition.
            var loginType by remember { mutableStateOf(type) }
            val phone = viewModel.phone.observeAsState("")
            val email = viewModel.email.observeAsState("")
            val account = viewModel.account.observeAsState("")
            val password = viewModel.password.observeAsState("")
            val isShowPassword = viewModel.isShowPassword.observeAsState(false)
            val cancelLogoutEvent = viewModel.isCancelLogoutDialog.observeAsState(null)
            // Each observeAsState turns a ViewModel LiveData into Compose state. The initial
            // values apply until the LiveData first emits; for example, isLoading starts false, so
            // no progress dialog shows at first.
            val isLoading = viewModel.isLoading.observeAsState(false) // 默认非加载中
            val refreshTokenState = viewModel.refreshTokenStatus.observeAsState()
            // -1 is the initial value and matches no branch below, so no device-confirmation
            // dialog appears until the ViewModel emits 0, 1 or 2.
            val showDeviceDialog = viewModel.showDeviceDialog.observeAsState(-1)
            val code = viewModel.code.observeAsState(initial = "")
            val check = viewModel.check.observeAsState(initial = false)

            // Shared by the phone and email modes and not reset when the mode rotates. For
            // example, choosing code login in phone mode and then rotating to email opens email in
            // code mode too.
            var isPasswordLogin by remember { mutableStateOf(true) } // 控制登录方式：true=密码，false=验证码

            // Chooses the device-confirmation dialog: 0 confirms by account, 1 by phone, 2 by
            // email. Each onSuccess sends its own index back to deviceConfirm. checkCode is read
            // with .value rather than observed, so it takes whatever value is current when this
            // block recomposes.
            when (showDeviceDialog.value) {
                0 -> {
                    ConfidentialityDialog(
                        account = account.value,
                        checkCode = viewModel.checkCode.value ?: "",
                        onSuccess = { viewModel.deviceConfirm(0) },
                        onDismissRequest = DismissDeviceDialogAction(this@LoginActivity)
                    )
                }

                1 -> {
                    // The country code is fixed to "86" and the type to "login". Only the phone
                    // number changes with user input.
                    VerifyPhoneDialog(
                        code = "86",
                        phone = phone.value,
                        checkCode = viewModel.checkCode.value ?: "",
                        type = "login",
                        onSuccess = { viewModel.deviceConfirm(1) },
                        onDismissRequest = DismissDeviceDialogAction(this@LoginActivity)
                    )
                }

                2 -> {
                    VerifyEmailDialog(
                        email = email.value,
                        checkCode = viewModel.checkCode.value ?: "",
                        type = "login",
                        onSuccess = { viewModel.deviceConfirm(2) },
                        onDismissRequest = DismissDeviceDialogAction(this@LoginActivity)
                    )
                }
            }
            // A successful token refresh stores the IM token for the current login type and starts
            // the IM login once per new state. The result arrives through onConnectionListener,
            // not through this state.
            LaunchedEffect(refreshTokenState.value) {
            // Success is the only state handled here. Loading, error and null states fall through
            // to the empty else branch and start nothing.
            when (val state = refreshTokenState.value) {
                is ResultState.Success -> {
                    // loginType is read when the effect launches. The effect is keyed only on the
                    // refresh state, so changing the mode afterwards does not restart it.
                    SwitchAccountManager.updateImToken(state.data, loginType.value)
                    ImManager.instance.login(state.data)
                }

                else -> {
                }
            }
            }
            if (isLoading.value) {
                // The empty onDismissRequest ignores back presses and outside taps. The dialog
                // stays until isLoading turns false, which happens in the connection listener.
                Dialog(onDismissRequest = { }) {
                    CommonProgressDialogView("登录中...")
                }
            }
            // Any non-null event shows the dialog. The cancel and confirm buttons both go to
            // cancelLogout, which gets false or true to say which was chosen.
            if (cancelLogoutEvent.value != null) {
                CommonCenterDialog(
                    content = "账号正在注销中，是否取消注销？",
                    onCancel = { viewModel.cancelLogout(false) },
                    onConfirm = { viewModel.cancelLogout(true) },
                )
            }
            val apkMsgResult = viewModel.apkMsgResult.observeAsState()
            val isShowAppVersion = viewModel.isShowApkVersion.observeAsState()
            // isForcedUpgrade is true only when updateState equals 1. While apkMsgResult is still
            // null, the texts fall back to empty strings and the upgrade is not forced.
            if (isShowAppVersion.value == true) {
                VersionCheckDialog(
                    version = apkMsgResult.value?.verInformat ?: "",
                    content = apkMsgResult.value?.updateContent ?: "",
                    isForcedUpgrade = apkMsgResult.value?.updateState == 1,
                    onConfirm = RequestStoragePermissionAction(this@LoginActivity),
                    onCancel = HideApkVersionAction(this@LoginActivity),
                    onDismissRequest = HideApkVersionNoticeAction(this@LoginActivity),
                )
            }

            val isShowVersionUpgradeDialog = viewModel.isShowVersionUpgradeDialog.observeAsState()
            // Reuses the same apkMsgResult as the check dialog, so its URL, text and forced flag
            // come from the same version response.
            if (isShowVersionUpgradeDialog.value == true) {
                VersionUpgrade2Dialog(
                    url = apkMsgResult.value?.updateAddress ?: "",
                    content = apkMsgResult.value?.updateContent ?: "",
                    isForcedUpgrade = apkMsgResult.value?.updateState == 1,
                    onDismiss = HideVersionUpgradeDialogAction(this@LoginActivity),
                    viewModel = apkVersionViewModel
                )
            }

            val countdown by viewModel.countdown.observeAsState(initial = 0)
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(initial = false)
            // The captcha's ticket and random string are sent to submitVerify together with the
            // mode current at that moment.
            if (showCodeDialog) {
                TxVerificationCode(
                    onDismissRequest = HideCodeDialogAction(this@LoginActivity),
                    onSuccess = { ticket, randStr -> viewModel.submitVerify(loginType, ticket, randStr) }
                )
            }

            // Runs on every recomposition. It keeps the status bar transparent with dark icons
            // over the gradient background, since content draws edge to edge.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, darkIcons = true)

            Box(modifier = Modifier.fillMaxSize()) {
                // 渐变背景（铺满全屏）
                Image(
                    painter = painterResource(id = R.mipmap.bg_auth_gradient),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(
                        title = "",
                        titleTextColor = Color(0xFF07090A),
                        leftClick = { finish() }
                    )
                    SpacerHeight(40.dp)

                    // 标题
                    val titleMsg = when (loginType) {
                        LoginType.PHONE -> "欢迎使用手机号登录"
                        LoginType.EMAIl -> "欢迎使用邮箱登录"
                        else -> "欢迎使用账号登录"
                    }
                    Text(
                        text = titleMsg,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        color = Color(0xFF07090A),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                    SpacerHeight(24.dp)

                    // 输入框
                    when (loginType) {
                        LoginType.ACCOUNT -> {
                            AuthInputField(
                                value = account.value,
                                hint = "请输入账号",
                                keyboardType = KeyboardType.Text,
                                onValueChange = { viewModel.setAccount(it) }
                            )
                            SpacerHeight(24.dp)
                            AuthPasswordField(
                                value = password.value,
                                isShowPassword = isShowPassword.value,
                                onValueChange = { viewModel.setPassword(it) },
                                onShowPasswordChange = UpdateShowPasswordAction(this@LoginActivity)
                            )
                        }

                        LoginType.PHONE -> {
                            AuthInputField(
                                value = phone.value,
                                hint = "请输入手机号",
                                keyboardType = KeyboardType.Phone,
                                onValueChange = { viewModel.setPhone(it) }
                            )
                            SpacerHeight(24.dp)
                            if (isPasswordLogin) {
                                AuthPasswordField(
                                    value = password.value,
                                    isShowPassword = isShowPassword.value,
                                    onValueChange = { viewModel.setPassword(it) },
                                    onShowPasswordChange = UpdateShowPasswordAction(this@LoginActivity)
                                )
                            } else {
                                // The send-code action receives the phone state object itself, not
                                // its current string, so it can read the latest number when
                                // tapped.
                                AuthCodeField(
                                    value = code.value ?: "",
                                    countdown = countdown,
                                    onSendCode = ValidatePhoneAction(this@LoginActivity, phone),
                                    onValueChange = { viewModel.setCode(it) }
                                )
                            }
                        }

                        LoginType.EMAIl -> {
                            AuthInputField(
                                value = email.value,
                                hint = "请输入邮箱",
                                keyboardType = KeyboardType.Email,
                                onValueChange = { viewModel.setEmail(it) }
                            )
                            SpacerHeight(24.dp)
                            if (isPasswordLogin) {
                                AuthPasswordField(
                                    value = password.value,
                                    isShowPassword = isShowPassword.value,
                                    onValueChange = { viewModel.setPassword(it) },
                                    onShowPasswordChange = UpdateShowPasswordAction(this@LoginActivity)
                                )
                            } else {
                                // Same as the phone branch, but the send-code action gets the
                                // email state instead.
                                AuthCodeField(
                                    value = code.value ?: "",
                                    countdown = countdown,
                                    onSendCode = ValidateEmailAction(this@LoginActivity, email),
                                    onValueChange = { viewModel.setCode(it) }
                                )
                            }
                        }

                        else -> {
                        }
                    }

                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .padding(horizontal = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 切换密码/验证码登录
                        if (loginType == LoginType.PHONE || loginType == LoginType.EMAIl) {
                            Row(
                                modifier = Modifier.clickableNoRipper { isPasswordLogin = !isPasswordLogin },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.icon_login_switch),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                                SpacerWidth(2.dp)
                                Text(
                                    text = if (isPasswordLogin) "验证码登录" else "密码登录",
                                    color = Color(0xFF666666),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // The weight takes up the free width and pushes the password-recovery link
                        // to the right edge, even when the switch on the left is hidden.
                        Spacer(modifier = Modifier.weight(1f))
                        // The ACCOUNT clause matters because isPasswordLogin can still be false
                        // after the phone or email mode switched to code login. Without it,
                        // account mode would lose the recovery link in that case.
                        if (isPasswordLogin || loginType == LoginType.ACCOUNT) {
                            Text(
                                text = "找回密码",
                                modifier = Modifier.clickableNoRipper {
                                    ForgotPasswordActivity.launch(this@LoginActivity, loginType)
                                },
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    SpacerHeight(20.dp)
                    // 在账号、手机号、邮箱登录之间轮换
                    Text(
                        text = "更换登录方式",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Rotates ACCOUNT → PHONE → EMAIl → ACCOUNT. Any other value also
                                // goes to ACCOUNT. isPasswordLogin is left unchanged by the
                                // rotation.
                                loginType = when (loginType) {
                                    LoginType.ACCOUNT -> LoginType.PHONE
                                    LoginType.PHONE -> LoginType.EMAIl
                                    else -> LoginType.ACCOUNT
                                }
                            }
                            .fillMaxWidth(),
                        color = Color(0xFF9EA1A9),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                    SpacerHeight(20.dp)

                    // Enables the button only when both fields of the current pair are non-empty.
                    // For example, in phone code mode with a phone number typed but code "", the
                    // result is false. The agreement checkbox is not part of this test; its value
                    // is passed to login instead.
                    val loginEnabled = if (loginType == LoginType.PHONE) {
                        if (isPasswordLogin) {
                            phone.value.isNotEmpty() && password.value.isNotEmpty()
                        } else {
                            phone.value.isNotEmpty() && code.value.isNotEmpty()
                        }
                    } else if (loginType == LoginType.EMAIl) {
                        if (isPasswordLogin) {
                            email.value.isNotEmpty() && password.value.isNotEmpty()
                        } else {
                            email.value.isNotEmpty() && code.value.isNotEmpty()
                        }
                    } else {
                        account.value.isNotEmpty() && password.value.isNotEmpty()
                    }
                    LoginButton(
                        Modifier
                            .height(46.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally),
                        "登录",
                        loginEnabled,
                        TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium),
                        Color(0xFF07090A),
                        Color(0xFFCCCCCC),
                        12
                    ) {
                        // Passes the current mode, the password/code choice and the agreement
                        // state to the ViewModel. Loading and the IM login then follow through the
                        // observed states above.
                        viewModel.login(this@LoginActivity, loginType, isPasswordLogin, check.value)
                    }
                    SpacerHeight(16.dp)

                    // 用户协议
                    Login2Agreement(
                        check.value,
                        ToggleCheckAction(this@LoginActivity, check),
                        OpenPrivacyFirstAction(this@LoginActivity),
                        OpenPrivacySecondAction(this@LoginActivity)
                    )

                    // Fills the remaining height so the register prompt sits at the bottom, above
                    // the navigation bar padding.
                    Spacer(modifier = Modifier.weight(1f))

                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "还没账号？",
                            color = Color(0xFF999999),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = "去注册",
                            modifier = Modifier.clickableNoRipper {
                                // Opens registration without finishing this activity, so pressing
                                // back returns to the login screen.
                                RegisterTempActivity.launch(this@LoginActivity)
                            },
                            color = Color(0xFF196BA2),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    SpacerHeight(36.dp)
                }
            }
        }
    }
}

/*
 * The companion launchers put the reset type, isLogin and one set of first-step credentials into
 * an Intent. onCreate reads them back, stores every value in ForgotPasswordViewModel and composes
 * a UI that observes the view model's LiveData. Input changes and the confirm button go to handler
 * objects built around this activity. A change of verifyResult runs ResetResultNavigation, which
 * is built with isLogin, type and that state.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.LoginButton2
import com.talvono.cp.widget.SpacerHeight

/**
 * Second step of a password reset: the new password twice, sent with what the first step
 * checked (the phone or email code, or the account's level-2 password).
 */
class InputNewPasswordActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra keys written here must match the getStringExtra keys read in onCreate.
         */
        fun launchWithAccount(context: Context, account: String, level2Password: String, isLogin: Boolean) {
            launch(context, LoginType.ACCOUNT, isLogin) {
                putExtra("account", account)
                putExtra("level2Password", level2Password)
            }
        }

        fun launchWithPhone(context: Context, phone: String, code: String, isLogin: Boolean) {
            launch(context, LoginType.PHONE, isLogin) {
                putExtra("phone", phone)
                putExtra("code", code)
            }
        }

        fun launchWithEmail(context: Context, email: String, code: String, isLogin: Boolean) {
            // Uses LoginType.EMAIl exactly as that constant is named.
            launch(context, LoginType.EMAIl, isLogin) {
                putExtra("email", email)
                putExtra("code", code)
            }
        }

        /**
         * Shared Intent builder. The extras lambda runs after type and isLogin are written, so
         * each launcher adds only its own credential keys.
         */
        private fun launch(context: Context, type: LoginType, isLogin: Boolean, extras: Intent.() -> Unit) {
            context.startActivity(Intent(context, InputNewPasswordActivity::class.java).apply {
                // A Kotlin enum is Serializable, so this uses the Serializable overload, which is
                // why onCreate reads it with getSerializableExtra.
                putExtra("type", type)
                putExtra("isLogin", isLogin)
                extras()
            })
        }
    }

    val viewModel: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, which is why the Column adds status-bar and navigation-bar padding
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing flag reads as false.
        val isLogin = intent.getBooleanExtra("isLogin", false)
        // API 33 and later use the typed overload; older versions use the untyped call with a
        // cast. A missing type gives null and falls back to ACCOUNT.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("type", LoginType::class.java)
        } else {
            intent.getSerializableExtra("type") as LoginType?
        } ?: LoginType.ACCOUNT
        // The first step's values are what the update requests send along.
        viewModel.setPhone(intent.getStringExtra("phone") ?: "")
        // Every setter runs for every type. Keys the launcher did not write come back null and are
        // stored as "", so an ACCOUNT launch leaves phone, email and code empty.
        viewModel.setEmail(intent.getStringExtra("email") ?: "")
        viewModel.setCode(intent.getStringExtra("code") ?: "")
        viewModel.setAccount(intent.getStringExtra("account") ?: "")
        viewModel.setlevel2Password(intent.getStringExtra("level2Password") ?: "")
        setContent {
            // The initial values given to observeAsState are shown until each LiveData has a
            // value.
            val password = viewModel.password.observeAsState("")
            val confirmPassword = viewModel.confirmPassword.observeAsState("")
            val showPassword = viewModel.isShowPassword.observeAsState(false)
            val showConfirmPassword = viewModel.isShowConfirmPassword.observeAsState(false)
            val isLoading = viewModel.isLoading.observeAsState(false)
            val verifyResult = viewModel.verifyResult.observeAsState(0L)
            // Rebuilt on every recomposition and reads verifyResult, so it always sees the latest
            // value.
            val navigation = ResetResultNavigation(isLogin, this@InputNewPasswordActivity, type, verifyResult)
            // The effect is keyed on the value, so it runs once on first composition with the
            // initial 0L and again each time the value changes.
            LaunchedEffect(verifyResult.value) { navigation() }
            if (isLoading.value) {
                // The empty dismiss handler means back and outside taps do nothing. The dialog
                // goes away only when isLoading becomes false.
                Dialog(onDismissRequest = { }) {
                    InputNewPasswordProgressIndicator()
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                LeftTitle(title = "", finish = FinishActivityAction(this@InputNewPasswordActivity))
                Text(
                    text = "设置新密码",
                    modifier = Modifier.padding(start = 24.dp, top = 40.dp),
                    color = Color(0xFF242424),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                SpacerHeight(24.dp)
                // Both fields show view-model state and pass edits and visibility toggles to
                // handlers holding the activity.
                AuthPasswordField(
                    value = password.value,
                    isShowPassword = showPassword.value,
                    onShowPasswordChange = ShowPasswordToggle(this@InputNewPasswordActivity),
                    hint = "请输入新密码",
                    onValueChange = PasswordInputHandler(this@InputNewPasswordActivity)
                )
                SpacerHeight(24.dp)
                AuthPasswordField(
                    value = confirmPassword.value,
                    isShowPassword = showConfirmPassword.value,
                    onShowPasswordChange = ShowConfirmPasswordToggle(this@InputNewPasswordActivity),
                    hint = "请再次输入新密码",
                    onValueChange = ConfirmPasswordInputHandler(this@InputNewPasswordActivity)
                )
                SpacerHeight(110.dp)
                LoginButton2(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    text = "确定",
                    enabled = password.value.isNotEmpty() && confirmPassword.value.isNotEmpty(),
                    onClick = UpdatePasswordAction(type, this@InputNewPasswordActivity, isLogin)
                )
            }
        }
    }
}

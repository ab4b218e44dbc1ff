/*
 * Shows a password-recovery screen whose form depends on the LoginType passed in the launching
 * Intent. The phone and email flows ask for a verification code, and the account flow asks for a
 * level-2 password. Each input writes into ForgotPasswordViewModel, and the screen reads the view
 * model's LiveData back as Compose state. Sending a code, or checking the account, first goes
 * through a TxVerificationCode dialog whose ticket and randstr are handed to the view model. When
 * the view model posts a positive result or verifyResult, the screen opens
 * InputNewPasswordActivity with the collected values and finishes itself.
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
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.remember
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
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.LoginInputPhoneCodeWidget
import com.talvono.cp.ui.LoginInputPhoneWidget
import com.talvono.cp.ui.LoginInputWidget
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Keeps no form state of its own; every field lives in the view model, so values entered survive a
 * configuration change.
 */
class ForgotPasswordActivity : AppCompatActivity() {
    /**
     * Created lazily by the viewModels() delegate and scoped to this activity.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the Column below adds status and navigation
        // bar padding so the inputs stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Defaults to false when the extra is absent. When true, the identifier field and the two
        // switch links are not shown.
        val isLogin = intent.getBooleanExtra("isLogin", false)
        // From API 33 the typed getSerializableExtra overload is used, and on older versions the
        // untyped one is cast. If the typed path finds no extra it yields null, and onCreate
        // returns before setContent.
        val type =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("type", LoginType::class.java)
        }else{
            intent.getSerializableExtra("type") as LoginType
        } ?: return
        setContent {
            //发送验证码倒计时
            val countdown by viewModel.countdown.observeAsState(0)
            //手机号
            val phone by viewModel.phone.observeAsState("")
            // Read by the email input and passed to launchWithEmail when result turns positive.
            val email by viewModel.email.observeAsState("")
            //验证码
            val code by viewModel.code.observeAsState("")
            //账号
            val account by viewModel.account.observeAsState("")
            //二级密码
            val level2Password by viewModel.level2Password.observeAsState("")
            //显示验证码
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(false)
            // While true, a loading dialog covers the screen.
            val isLoading by viewModel.isLoading.observeAsState(false)
            // Starts at 0L; only a positive value triggers navigation in the effect below.
            val verifyResult by viewModel.verifyResult.observeAsState(0L)

            // Keyed on verifyResult, so the effect runs again only when the value changes. The
            // initial 0L does nothing. Posting the same positive value twice does not restart the
            // effect.
            LaunchedEffect(key1 = verifyResult){
                if(verifyResult > 0L){
                    // Passes the account and level-2 password as of this composition. finish()
                    // then removes this screen, so going back from the next screen skips it.
                    InputNewPasswordActivity.launchWithAccount(this@ForgotPasswordActivity, account, level2Password,isLogin)
                    finish()
                }
            }
            if(isLoading){
                // onDismissRequest is empty, so back presses and outside taps cannot close it; it
                // goes away only when isLoading turns false.
                Dialog(
                    onDismissRequest = { },
                    content = {
                        ForgotPasswordProgressIndicator()
                    })
            }
            //显示验证码
            if(showCodeDialog){
                // The dialog is closed before any request is made. PHONE and EMAIl send a code
                // with the "password" scene and the matching isPhone flag. Every other type calls
                // checkSecurity with the ticket and randstr.
                TxVerificationCode(onDismissRequest = {
                    viewModel.setShowCodeDialog(false)
                },
                    onSuccess = {ticket,randstr->
                        viewModel.setShowCodeDialog(false)
                        if(type == LoginType.PHONE){
                            viewModel.sendCode("password",ticket,randstr, isPhone = true)
                        }else if(type == LoginType.EMAIl){
                            viewModel.sendCode("password",ticket,randstr, isPhone = false)
                        }else{
                            viewModel.checkSecurity(isLogin,ticket,randstr)
                        }
                    })
            }
            // Drives navigation for the code flows. Any type other than PHONE goes through
            // launchWithEmail, and then this screen finishes.
            val result by viewModel.result.observeAsState(0L)
            LaunchedEffect(key1 = result){
                if (result > 0L){
                    if(type == LoginType.PHONE) {
                        InputNewPasswordActivity.launchWithPhone(this@ForgotPasswordActivity, phone, code,isLogin)
                    }else{
                        InputNewPasswordActivity.launchWithEmail(this@ForgotPasswordActivity, email, code,isLogin)
                    }
                    finish()
                }
            }

            // remember with no keys builds the lambda once. It still sees the latest code at click
            // time because code is a delegated State read when the lambda runs. type and isLogin
            // never change for this activity.
            val onConfirmButtonClick = remember {
                {
                    if(type == LoginType.PHONE){
                        viewModel.checkPhoneCode("password",code)
                    }else if(type == LoginType.EMAIl){
                        viewModel.checkEmailCode("password",code)
                    }else{
                        viewModel.checkSecurity(isLogin)
                    }
                }
            }
            // May be null, which is why the tap handler uses a safe call.
            val controller = LocalSoftwareKeyboardController.current
            val systemUiController = rememberSystemUiController()
            // Runs on every recomposition, keeping the status bar transparent with dark icons over
            // the white background.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .pointerInput(Unit) {
                            // A tap on the column that no child consumes hides the soft keyboard.
                            detectTapGestures(onTap = {
                                controller?.hide()
                            })
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The trailing lambda acts as the back action and simply finishes the
                    // activity.
                    LeftTitle(title = "") {
                        finish()
                    }
                    // ACCOUNT shows the level-2 password title and EMAIl shows the email title.
                    // Any other type, including PHONE, shows the phone title.
                    val title = when (type) {
                        LoginType.ACCOUNT -> {
                            "二级密码找回"
                        }
                        LoginType.EMAIl -> {
                            "邮箱找回"
                        }
                        else -> "手机号找回"
                    }
                    Text(
                        text = title,
                        Modifier.padding(start = 24.dp, top = 40.dp),
                        color = Color(0xFF242424),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The identifier input is shown only when not in login mode. PHONE gets the
                    // phone widget, EMAIl gets an email field, and any other type gets an account
                    // field.
                    if(!isLogin){
                        SpacerHeight(24.dp)
                        if(type == LoginType.PHONE){
                            LoginInputPhoneWidget(modifier = Modifier.padding(horizontal = 24.dp), value = phone){
                                viewModel.setPhone(it)
                            }
                        }else if(type == LoginType.EMAIl){
                            LoginInputWidget(modifier = Modifier.padding(horizontal = 24.dp), value = email, hint = "请输入邮箱"){
                                viewModel.setEmail(it)
                            }
                        }else{
                            LoginInputWidget(modifier = Modifier.padding(horizontal = 24.dp), value = account, hint = "请输入账号"){
                                viewModel.setAccount(it)
                            }
                        }
                    }
                    SpacerHeight(24.dp)
                    // The send button does not send directly. It opens the verification dialog,
                    // and the send happens in that dialog's onSuccess. countdown is passed through
                    // for the widget to display.
                    if(type == LoginType.PHONE || type == LoginType.EMAIl) {
                        LoginInputPhoneCodeWidget(
                            modifier = Modifier.padding(horizontal = 24.dp),
                            value = code,
                            countdown = countdown,
                            onSendPhoneCode = {
                                viewModel.setShowCodeDialog(true)
                            }) {
                            viewModel.setCode(it)
                        }
                    }else{
                        // The account flow collects the level-2 password here instead of a code.
                        LoginInputWidget(modifier = Modifier.padding(horizontal = 24.dp), value = level2Password, hint = "请输入二级密码"){
                            viewModel.setlevel2Password(it)
                        }
                    }
                    SpacerHeight(110.dp)
                    // The button is enabled when either the code or the level-2 password is
                    // non-empty. For example, in the account flow, a password of "abc" with an
                    // empty code enables it. The identifier field is not checked.
                    val enable = code.isNotEmpty() || level2Password.isNotEmpty()
                    LoginButton(
                        modifier = Modifier
                            .height(48.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally),
                        text = "下一步",
                        enabled = enable,
                        onClick = { onConfirmButtonClick() }
                    )
                    //手机号二级密码
                    if(!isLogin){
                        // Holds two links to switch the recovery method. Each link starts a new
                        // ForgotPasswordActivity with isLogin false, and this screen is not
                        // finished, so it stays on the back stack.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .padding(top = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // ACCOUNT and PHONE show the email-recovery link, and EMAIl shows the
                            // phone-recovery link. The click handler below opens the matching
                            // type.
                            val text = if(type == LoginType.ACCOUNT || type == LoginType.PHONE){
                                "邮箱找回"
                            }else{
                                "手机号找回"
                            }
                            Text(
                                text = text,
                                modifier = Modifier.clickableNoRipper {
                                    if(type == LoginType.ACCOUNT){
                                        launch(this@ForgotPasswordActivity, LoginType.EMAIl,isLogin = false)
                                    }else if(type == LoginType.PHONE){
                                        launch(this@ForgotPasswordActivity, LoginType.EMAIl,isLogin = false)
                                    }else{
                                        launch(this@ForgotPasswordActivity, LoginType.PHONE,false)
                                    }
                                },
                                color = Color(0xFF999999),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            SpacerWidth(8.dp)
                            // A 1 by 10 dp grey bar separates the two links.
                            Box(modifier = Modifier
                                .size(1.dp, 10.dp)
                                .background(color = Color(0xFF999999)))
                            SpacerWidth(8.dp)
                            // ACCOUNT shows the phone-recovery link here, and every other type
                            // shows the account-recovery link.
                            val text2 = if(type == LoginType.ACCOUNT){
                                "手机号找回"
                            }else{
                                LoginType.PHONE
                                "账号找回"
                            }
                            Text(
                                text = text2,
                                modifier = Modifier.clickableNoRipper {
                                    if(type == LoginType.ACCOUNT){
                                        launch(this@ForgotPasswordActivity, LoginType.PHONE,isLogin = false)
                                    }else if(type == LoginType.PHONE){
                                        launch(this@ForgotPasswordActivity, LoginType.ACCOUNT,false)
                                    }else{
                                        launch(this@ForgotPasswordActivity, LoginType.ACCOUNT,false)
                                    }
                                },
                                color = Color(0xFF999999),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }

    }

    companion object{
        /**
         * The entry point that writes the two extras onCreate reads back. isLogin defaults to
         * false, and the LoginType goes in as a Serializable under "type".
         */
        fun launch(context: Context,type:LoginType, isLogin:Boolean = false){
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra("isLogin",isLogin)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }

    }
}

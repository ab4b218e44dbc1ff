/*
 * Shows a six-digit verification code screen that guards three actions: changing the pay password,
 * changing the login password, or cancelling the account, chosen by the integer "type" extra.
 * onCreate reads the current account's phone or email and starts the resend countdown in
 * VerifyPhoneViewModel. It then builds a Compose UI that observes the view model's LiveData for
 * the code dialog, the countdown and the result. Resending opens TxVerificationCode, whose ticket
 * and rand go to sendCode with a scene string picked from the type. Typing the sixth digit into a
 * hidden TextField triggers logout or a code check, and a positive result then logs out or opens
 * the next screen.
 */
package com.talvono.cp.ui.paypassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.login.InputNewPasswordActivity
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.setting.LogoutUtil
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay

/**
 * Hosts the code-entry flow; callers reach it through launch so the type extra is set before
 * onCreate reads it.
 */
class VerifyPhoneActivity : AppCompatActivity() {
    /**
     * Scoped to this activity by viewModels, so countdown, dialog and result state survive
     * configuration changes.
     */
    private val viewModel by viewModels<VerifyPhoneViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge; statusBarsPadding and navigationBarsPadding on the root Column keep
        // content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra yields 0, which equals TYPE_LOGOUT, so the screen then behaves as
        // account cancellation.
        val type = intent.getIntExtra("type", 0)
        // The value named phone holds the email whenever the current login type is not PHONE,
        // including when getCurrent() returns null; if the chosen contact is null, onCreate
        // returns before setContent and no UI is composed.
        val phone = (if (SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value) {
            getUserInfo(this)?.phone
        } else {
            getUserInfo(this)?.email
        }) ?: return
        // The resend link below only reacts when the observed countdown is 0, so starting it here
        // keeps resend disabled while the countdown runs.
        viewModel.startCountDown()
        setContent {
            // Holds both the typed digits and the selection; the selection start decides which box
            // draws the cursor.
            var text by remember { mutableStateOf(TextFieldValue()) }

            // Toggled by the loop below to make the cursor blink.
            var isVisible by remember { mutableStateOf(true) }
            val inputCharList by viewModel.code.observeAsState("")
            // Keyed on Unit, so the loop starts once and runs until the composition is disposed,
            // which cancels it.
            LaunchedEffect(Unit) {
                while (true) {
                    delay(500) // Blink every 500 milliseconds
                    isVisible = !isVisible
                }
            }
            // Reads as 0 until the LiveData emits, which makes the resend link tappable until
            // then.
            val countdown by viewModel.countdown.observeAsState(0)
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(false)
            // Both dismissing and succeeding set showCodeDialog back to false, so the dialog
            // closes either way.
            if (showCodeDialog) {
                TxVerificationCode(
                    onDismissRequest = { viewModel.setShowCodeDialog(false) },
                    onSuccess = { ticket, rand ->
                        viewModel.setShowCodeDialog(false)
                        val isPhone =
                            SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value
                        when (type) {
                            // Scene mapping for sending: type 1 gives "pay-password", type 2 gives
                            // "password", and any other value, including 0, gives "apply-cancel";
                            // isPhone tells sendCode which channel the account uses.
                            TYPE_UPDATE_PAY_PASSWORD -> {
                                viewModel.sendCode(
                                    "pay-password",
                                    ticket,
                                    rand,
                                    isPhone
                                )
                            }
                            TYPE_UPDATE_PASSWORD -> {
                                viewModel.sendCode(
                                    "password",
                                    ticket,
                                    rand,
                                    isPhone
                                )
                            }
                            else -> {
                                viewModel.sendCode(
                                    "apply-cancel",
                                    ticket,
                                    rand,
                                    isPhone
                                )
                            }
                        }
                    }
                )
            }
            // Defaults to 0L before any emission, so the effect below does nothing until a
            // positive result arrives.
            val result by viewModel.result.observeAsState(0L)
            LaunchedEffect(result) {
                // Zero or negative results are ignored; because the effect is keyed on result,
                // emitting the same positive value twice does not run it again.
                if (result <=0) return@LaunchedEffect
                // For cancellation, the positive result ends the session through LogoutUtil after
                // a toast.
                if (type == TYPE_LOGOUT) {
                    Toaster.show("注销成功")
                    LogoutUtil.logout(this@VerifyPhoneActivity)
                } else if (type == TYPE_UPDATE_PASSWORD) {
                    // The login type is read again here rather than reused, and it picks between
                    // the phone and email launchers.
                    val loginType = SwitchAccountManager.getCurrent()?.loginType
                    if (loginType == LoginType.PHONE.value) {
                        // Passes the contact shown on screen and the typed code, read from text
                        // when the result arrives, then finishes this screen.
                        InputNewPasswordActivity.launchWithPhone(this@VerifyPhoneActivity,
                            phone, text.text, true)
                    } else {
                        InputNewPasswordActivity.launchWithEmail(this@VerifyPhoneActivity,
                            phone, text.text, true)
                    }
                    finish()
                } else {
                    // Reached for type 1 and any other type that is neither 0 nor 2, handing the
                    // typed code to SetPayPasswordActivity.
                    SetPayPasswordActivity.launchWithCode(
                        this@VerifyPhoneActivity,
                        text.text
                    )
                    this@VerifyPhoneActivity.finish()
                }
            }
            // input box
            val requester = remember { FocusRequester() }
            // Focuses the hidden TextField on first composition so keyboard input lands in it.
            LaunchedEffect(Unit) {
                requester.requestFocus()
            }
            val keyBoard = LocalSoftwareKeyboardController.current
            val systemUiController = rememberSystemUiController()
            // Transparent status bar with dark icons over the white background drawn behind it.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .pointerInput(Unit) {
                        // A tap on empty space hides the keyboard; the TextField keeps focus, so
                        // tapping a box can bring it back.
                        detectTapGestures(
                            onTap = {
                                keyBoard?.hide()
                            }
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title per type; type 0 and unknown values fall to the else branch.
                TitleBar(
                    title = when (type) {
                        TYPE_UPDATE_PAY_PASSWORD -> {
                            "修改支付密码"
                        }
                        TYPE_UPDATE_PASSWORD -> {
                            "修改登录密码"
                        }
                        else -> {
                            "账号注销"
                        }
                    },
                    leftClick = { finish() }
                )
                // The heading names SMS or email based on the current login type.
                Text(
                    text = "输入${
                        if (SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value) "短信" else "邮箱"
                    }验证码",
                    modifier = Modifier
                        .padding(start = 24.dp, top = 65.dp),
                    color = Color(0xFF242424),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                // Tip text chosen by the same login type check as the heading.
                val tip =
                    if (SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value) {
                        "我们已发送短信验证码到你的手机号"
                    } else {
                        "我们已发送验证码到你的邮箱"
                    }
                Text(
                    text = tip,
                    modifier = Modifier
                        .padding(start = 24.dp, top = 12.dp),
                    color = Color(0xFF666666),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // Shows the phone number or email the code was sent to.
                Text(
                    text = phone,
                    modifier = Modifier
                        .padding(start = 24.dp, top = 12.dp),
                    color = Color(0xFF242424),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp)
                        .padding(top = 42.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The weighted spacer pushes the resend link to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = if (countdown == 0) "重新发送" else "${countdown}秒后重新发送",
                        modifier = Modifier.clickableNoRipper {
                            // Taps are ignored while counting down; at 0 the dialog opens, and its
                            // success path sends a new code.
                            if (countdown != 0) return@clickableNoRipper
                            viewModel.setShowCodeDialog(true)
                        },
                        color = if (countdown == 0) {
                            Color(0xFF196BA2)
                        } else {
                            Color(0xFF999999)
                        },
                        fontSize = 14.sp,
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp)
                        .padding(top = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Six boxes for indices 0 to 5 mirror the six characters; the five spacers
                    // added between them share the remaining width equally.
                    for (i in 0..5) {
                        Box(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Selects the character at i, so tapping box 2 sets the
                                    // selection to 2..3 and moves the cursor there, then refocuses
                                    // the hidden field and shows the keyboard.
                                    text = text.copy(selection = TextRange(i, i + 1))
                                    requester.requestFocus()
                                    keyBoard?.show()
                                }
                                .size(46.dp, 54.dp)
                                .background(color = Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // getOrNull yields null for boxes past the typed length, which
                                // render empty.
                                Text(
                                    text = text.text.getOrNull(i)?.toString() ?: "",
                                    color = Color(0xFF242424),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                                // After typing "1234" the selection start is 4, so box 4 shows the
                                // cursor; after six digits it is 6, matching no index, so the
                                // second clause keeps the cursor in the last box.
                                if (i == text.selection.start || (i == 5 && text.selection.start > 5)) {
                                    AnimatedVisibility(
                                        visible = isVisible,
                                        enter = fadeIn(
                                            animationSpec = tween(200),
                                            initialAlpha = 1f
                                        ),
                                        exit = fadeOut(
                                            animationSpec = tween(200),
                                            targetAlpha = 1f
                                        )
                                    ) {
                                        // The cursor bar, shown or hidden by the blinking
                                        // isVisible flag.
                                        Box(
                                            modifier = Modifier
                                                .height(22.dp)
                                                .width(2.dp)
                                                .background(Color.Black, RoundedCornerShape(1.dp))
                                        )
                                    }
                                }
                            }
                        }
                        if (i < 5) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
                // Shrunk to 0.5 dp so it is practically invisible; it only collects keyboard input
                // and selection, while the boxes above render its value.
                TextField(
                    value = text,
                    onValueChange = { value ->
                        val newText = value.text
                        if (newText.length <= 6) {
                            text = value
                            // Reaching exactly six characters submits the code.
                            if (newText.length == 6) {
                                // Cancellation sends the code straight to logout; the other types
                                // check it first, and the result observed above drives what
                                // follows.
                                if (type == TYPE_LOGOUT) {
                                    viewModel.logout(newText)
                                } else {
                                    // The code is checked under the scene it was sent with.
                                    val scene = if (type == TYPE_UPDATE_PASSWORD) "password" else "pay-password"
                                    // Same login type check as the dialog, choosing phone or email
                                    // verification.
                                    if (SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value) {
                                        viewModel.checkPhoneCode(scene, newText)
                                    } else {
                                        viewModel.checkEmailCode(scene, newText)
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .focusRequester(requester)
                        .size(0.5.dp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }

    /**
     * Type constants shared with callers; 0 also serves as the default in both launch and the
     * intent read.
     */
    companion object {
        const val TYPE_UPDATE_PAY_PASSWORD = 1
        const val TYPE_LOGOUT = 0
        const val TYPE_UPDATE_PASSWORD = 2
        /**
         * The default type 0 opens the account cancellation flow.
         */
        fun launch(context: Context, type: Int = 0) {
            context.startActivity(Intent(context, VerifyPhoneActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

}

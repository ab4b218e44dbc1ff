package com.talvono.cp.ui

import android.view.LayoutInflater

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talvono.cp.R
import com.talvono.cp.ui.login.VerifyViewModel
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.tencent.captchasdk.CaptchaDialogInterface
import com.tencent.captchasdk.TCaptcha
import com.tencent.captchasdk.TCaptchaVerifyListener
import com.tencent.captchasdk.TCaptchaVerifyResult
import org.json.JSONObject

/**
 * 二级密码弹窗
 */
@Composable
fun ConfidentialityDialog(
    account: String,
    checkCode: String,
    onDismissRequest: () -> Unit,
    onSuccess: () -> Unit
) {
    val verifyViewModel: VerifyViewModel = viewModel()
    val answer = verifyViewModel.OTPAnswer.observeAsState("")
    val result = verifyViewModel.verifyResult.observeAsState(0L)
    val showDialog = verifyViewModel.showCodeDialog.observeAsState(false)
    // Runs whenever the result changes. 0L is the "no result yet" value, so onSuccess fires only
    // for a nonzero result, and never again for the same value.
    LaunchedEffect(result.value) {
        if (result.value != 0L) {
            onSuccess()
        }
    }
    if (showDialog.value) {
        // Composed alongside the password dialog, so the captcha appears on top of it while the
        // flag is true.
        TxVerificationCode(
            onDismissRequest = {
                verifyViewModel.setShowCodeDialog(false)
            },
            onSuccess = {  ticket, randStr ->
                verifyViewModel.setShowCodeDialog(false)
                verifyViewModel.verify2(
                    checkCode,
                    ticket,
                    randStr
                )
            }
        )
    }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpacerHeight(31.dp)
            Text(text = "请输入二级密码", color = Color(0xFF474747), fontSize = 17.sp)
            SpacerHeight(35.dp)
            MyTextFiled(
                value = answer.value,
                onValueChange = {
                    verifyViewModel.setOTPAnswer(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 15.dp)
                    .background(
                        color = Color(0xFFF8F8F8),
                        shape = RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(color = Color(0xFF242424), fontSize = 14.sp, fontWeight = FontWeight.Medium),
                placeholder = {
                    Text(text = "请输入验证码", fontSize = 14.sp, color = Color(0xFF9399A4))
                },
                maxLines = 1,
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp)
            )
            SpacerHeight(31.dp)
            LoginButton(
                modifier = Modifier
                    .size(140.dp, 49.dp),
                text = "确认"
            ) {
                // Confirm checks the answer and, without a captcha ticket yet, opens the captcha;
                // its success callback below calls verify2 again with the ticket.
                verifyViewModel.verify2(checkCode)
            }
            SpacerHeight(30.dp)
        }
    }
}

/**
 * 腾讯验证显示
 */
@Composable
fun TxVerificationCode(
    onDismissRequest: () -> Unit,
    onSuccess: (ticket: String, randstr: String) -> Unit
) {
    val context = LocalContext.current
    // With the platform default width off, the captcha view sets its own size.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        AndroidView(
            modifier = Modifier.background(Color.Transparent),
            factory = factory@{
                // Inflated without a parent; AndroidView attaches it and supplies the layout
                // params.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.activity_tx_verification_code, null)
                val captcha = TCaptcha(
                    context,
                    view,
                    "YOUR_CAPTCHA_APP_ID",
                    object : TCaptchaVerifyListener {
                        override fun onResultListener(result: TCaptchaVerifyResult) {
                            val dmResult = JSONObject(result.toJSONObject().toString())
                            // optString returns "" when the key is absent, so a missing retCode
                            // also counts as failure. On failure nothing is reported and the
                            // captcha stays open.
                            if (dmResult.optString("retCode") != "0"){
                                return
                            }
                            // The flag is cleared before verify2 so the captcha is not recomposed
                            // again while verification runs.
                            onSuccess(
                                dmResult.optString("ticket"),
                                dmResult.optString("randstr")
                            )
                        }

                    },
                    object : CaptchaDialogInterface {

                        // Closing the captcha is routed to the caller, so ConfidentialityDialog
                        // can reset its flag.
                        override fun onDismiss() {
                            onDismissRequest()
                        }

                    }
                )
                captcha.setEnableDarkMode(false)
                captcha.setLoadAnimEnable(false)
                // Errors from reflectBridge or start are only logged. The inflated view is still
                // returned and shown.
                try {
                    captcha.reflectBridge()
                    captcha.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The factory runs once per composition entry. The update block is empty, so
                // recomposition never restarts the captcha.
                view
            },
            update = {
            }
        )
    }
}

/*
 * Compose pieces for the login and verification screens: styled single-line inputs built on
 * MyTextFiled, dialogs that pass a code or answer to VerifyViewModel, a dialog hosting the
 * TCaptcha view, and agreement texts with tappable link ranges. The input widgets hold no state of
 * their own. The caller owns the text, password visibility, checkbox state and countdown, and gets
 * each change back through a callback. The dialogs get a VerifyViewModel from viewModel() and
 * observe its LiveData with observeAsState. A LaunchedEffect keyed on verifyResult calls onSuccess
 * once that value differs from 0. ConfidentialityDialog shows TxVerificationCode while the model's
 * showCodeDialog flag is true, and passes the captcha ticket and random string back into verify2.
 */
package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.theme.TS_14SP_BLACK
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talvono.cp.ui.login.VerifyViewModel
import com.talvono.cp.widget.LoginButton
import androidx.compose.foundation.Image
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_16SP_BLACK
import com.talvono.cp.widget.SpacerWidth
import android.view.LayoutInflater
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import com.tencent.captchasdk.CaptchaDialogInterface
import com.tencent.captchasdk.TCaptcha
import com.tencent.captchasdk.TCaptchaVerifyListener
import com.tencent.captchasdk.TCaptchaVerifyResult
import org.json.JSONObject
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.foundation.border
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

// Login input widget: a rounded, tinted column with a hint-aware text field inside a row.
@Composable
fun LoginInputConfidentialityWidget(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0XFFF5F6FA),
    value: String,
    hint: String? = null,
    onValueChange: (String) -> Unit,
) {
    // The caller's modifier comes after fillMaxWidth and before background, so any padding it adds
    // sits outside the tinted area. For example, padding(horizontal = 16.dp) insets the rounded
    // background by 16dp on each side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .background(backgroundColor, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This 20dp spacer plus the field's 6dp top padding puts the text 26dp below the top edge.
        // The 20dp bottom padding gives roughly the same space below.
        SpacerHeight(20.dp)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MyTextFiled(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TS_14SP_BLACK,
                placeholder = {
                    hint?.let {
                        // When hint is null the placeholder slot emits nothing, so an empty field
                        // shows no text at all.
                        Text(it, style = TS_14SP_HINT)
                    }
                },
                maxLines = 1,
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 6.dp, bottom = 20.dp)
            )
        }
    }
}

/**
 * 输入框（密码找回）
 */
@Composable
fun LoginInputConfidentialityWidget(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xFFF5F6FA),
    answer: String,
    question: String,
    answerHint: String? = null,
    questionHint: String? = null,
    onAnswerValueChange: (String) -> Unit,
    onQuestionValueChange: (String) -> Unit,
) {
    // This overload stacks two fields with a divider between them inside one rounded background.
    // Each field is at least 56dp tall, so the block is at least 56 + 0.5 + 56 = 112.5dp high.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp),
            )
    ) {

        // The upper field is bound to answer and onAnswerValueChange, and the lower one to
        // question. The caller must pass the matching value and callback pairs, or edits show up
        // in the other field.
        MyTextFiled(
            value = answer,
            onValueChange = onAnswerValueChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            textStyle = TS_14SP_BLACK,
            placeholder = {
                if (answerHint != null) {
                    Text(
                        text = answerHint,
                        style = TS_14SP_HINT
                    )
                }
            },
            contentPadding = PaddingValues(horizontal = 20.dp),
            minHeight = 56.dp
        )

        // The 20dp horizontal inset matches the fields' 20dp content padding, so the line starts
        // and ends where the text does.
        Divider(
            modifier = Modifier.padding(horizontal = 20.dp), // 调左右间距（默认填充宽度）
            thickness = 0.5.dp, // 线条粗细
            color = Color(0xFFB3B2B2), // 线条颜色
        )

        // This field mirrors the upper one: same style, padding and minimum height, with
        // questionHint shown only when it is not null.
        MyTextFiled(
            value = question,
            onValueChange = onQuestionValueChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            textStyle = TS_14SP_BLACK,
            placeholder = {
                if (questionHint != null) {
                    Text(
                        text = questionHint,
                        style = TS_14SP_HINT
                    )
                }
            },
            contentPadding = PaddingValues(horizontal = 20.dp),
            minHeight = 56.dp
        )

    }
}

// Dialog that asks for the verification code sent to the phone. It observes the verify result
// and code from the view model and calls onSuccess once the result is non-zero.
@Composable
fun VerifyPhoneDialog(
    code: String,
    phone: String,
    checkCode: String,
    type: String,
    onDismissRequest: () -> Unit,
    onSuccess: () -> Unit
) {
    // viewModel() without a key returns the instance stored in the nearest ViewModelStoreOwner.
    // Other dialogs here that call viewModel() under the same owner get the same object. Its
    // LiveData values outlive this dialog unless the model itself resets them.
    val viewModel: VerifyViewModel = viewModel()
    // Until the LiveData holds a value, the state reads 0L, which the check below treats as not
    // yet verified.
    val verifyResult by viewModel.verifyResult.observeAsState(0L)
    // The entered text lives in the view model. Each edit goes through setVerifyCode, so the
    // field shows only what the view model stores.
    val codeField by viewModel.verifyCode.observeAsState("")
    // The effect restarts only when verifyResult changes. A new non-zero value calls onSuccess
    // once, and posting the same value again does not call it a second time. For example, 0 → 7
    // calls it, 7 → 7 does not, and 7 → 0 does not.
    LaunchedEffect(verifyResult) {
        if (verifyResult != 0L) {
            onSuccess()
        }
    }
    // The dialog's back or outside tap only calls onDismissRequest. It closes only when the caller
    // stops composing VerifyPhoneDialog.
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpacerHeight(31.dp)
            // The phone argument is appended directly to the prompt through the string template,
            // so it appears exactly as the caller formatted it.
            Text(
                text = "验证码已发送至$phone",
                color = Color(0xFF474747),
                fontSize = 17.sp
            )
            SpacerHeight(35.dp)
            // KeyboardType.Phone only chooses the soft keyboard layout and does not restrict the
            // characters entered. Each edit is forwarded to setVerifyCode as is.
            MyTextFiled(
                value = codeField,
                onValueChange = viewModel::setVerifyCode,
                hint = { Text(text = "请输入验证码") },
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
                maxLines = 1,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 15.dp)
                    .background(
                        Color(0xFFF8F8F8),
                        RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            SpacerHeight(31.dp)
            // The typed code is not an argument here. It reaches the view model only through
            // setVerifyCode above, and verify receives checkCode, phone and type from the caller.
            LoginButton(
                modifier = Modifier.size(140.dp, 49.dp),
                text = "确认",
                onClick = { viewModel.verify(checkCode, phone, type) }
            )
            SpacerHeight(30.dp)
        }
    }
}

// Dialog asking for the e-mail verification code; calls onSuccess once the verify result is non-zero.
@Composable
fun VerifyEmailDialog( email: String, checkCode: String, type: String,
                               onDismissRequest: () -> Unit,onSuccess:()->Unit){
    // This dialog shares its state pattern with VerifyPhoneDialog: the code and result live in the
    // same VerifyViewModel instance for this owner.
    val verifyViewModel: VerifyViewModel = viewModel()
    val verifyResult by verifyViewModel.verifyResult.observeAsState(0L)
    val verifyCode by verifyViewModel.verifyCode.observeAsState("")
    // The effect is keyed on verifyResult, so onSuccess fires once per change to a non-zero value.
    LaunchedEffect(verifyResult) {
        if(verifyResult != 0L){
            onSuccess.invoke()
        }
    }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(16.dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            SpacerHeight(31.dp)
            Text(
                text = "请输入邮箱验证码",
                color = Color(0xFF474747),
                fontSize = 17.sp
            )
            SpacerHeight(35.dp)
            // placeholder is an empty lambda, so an empty field shows no hint; the heading above
            // is the only prompt.
            MyTextFiled(
                value = verifyCode,
                onValueChange = { verifyViewModel.setVerifyCode(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 15.dp)
                    .background(
                        Color(0xFFF8F8F8),
                        RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                placeholder = {},
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                maxLines = 1,
                contentPadding = PaddingValues(start=20.dp,end=20.dp)
            )
            SpacerHeight(31.dp)
            // On a 49dp-tall button, a 100dp corner radius is clamped to half the height (24.5dp),
            // which gives fully rounded ends.
            LoginButton(
                modifier = Modifier
                    .size(140.dp, 49.dp)
                    .background(
                        Color(0xFF0C88EF),
                        RoundedCornerShape(100.dp)
                    ),
                text = "确认",
                onClick = {
                    verifyViewModel.verifyEmail(checkCode = checkCode, email = email, type = type)
                }
            )
            // The bottom spacer keeps 30dp between the button and the dialog's rounded edge.
            SpacerHeight(30.dp)
        }
    }
}

// One group member row: an optional check icon, the avatar and the name.
@Composable
fun ItemGroupMember(modifier: Modifier = Modifier,
                    image: String?,
                    name: String,
                    des: String,
                    rank: Int,
                    isSelect: Boolean? = null,
                    onItemClick:() -> Unit){
    // clickableNoRipper comes before the caller's modifier, so taps anywhere in the row, including
    // padding the caller adds, call onItemClick.
    Column(modifier = Modifier.clickableNoRipper(onClick = { onItemClick() }).then(modifier)
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment. CenterVertically) {
            // When isSelect is null the icon and its 18dp gap are both skipped, so the avatar
            // moves 38dp to the left. True or false only chooses which check icon is drawn.
            isSelect?.let {
                Image(painter = painterResource(id = if(it) R.mipmap.icon_check_select else R.mipmap.icon_check_unselect),
                    contentDescription = "", modifier = Modifier.size(20.dp))
                SpacerWidth(18.dp)
            }
            // The avatar's size and clip are fixed at 44dp with 6dp corners. Rows therefore keep
            // the same layout while the image loads, and Crop fills the square without stretching.
            AsyncImage(
                model = image, // 志向URL或File等
                contentDescription = "",
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(6.dp)),
                contentScale = ContentScale.Crop
            )
            SpacerWidth(width = 8.dp)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // The name is limited to one line and ends with an ellipsis when it is too wide
                // for the remaining row width.
                Text(text = name,
                    overflow= TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TS_16SP_BLACK)
            }
        }
    }
}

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
    // This dialog drives two layers from one view model: the password entry dialog, plus the
    // captcha dialog while showCodeDialog is true.
    val verifyViewModel: VerifyViewModel = viewModel()
    // These are State objects rather than delegated values, so the code below reads .value; each
    // read subscribes the reader to recomposition.
    val answer = verifyViewModel.OTPAnswer.observeAsState("")
    val result = verifyViewModel.verifyResult.observeAsState(0L)
    val showDialog = verifyViewModel.showCodeDialog.observeAsState(false)
    // The effect is keyed on the current result value, so onSuccess fires once each time
    // verifyResult changes to a non-zero value.
    LaunchedEffect(result.value) {
        if (result.value != 0L) {
            onSuccess()
        }
    }
    // The captcha opens as its own window on top of this dialog. Both its dismiss and success
    // callbacks clear the flag first, so it closes before verify2 is called with the ticket and
    // random string.
    if (showDialog.value) {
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
    // Dismissing this outer dialog only calls onDismissRequest. It does not clear showCodeDialog,
    // so that flag keeps whatever value the view model holds.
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
            // The field's value comes from OTPAnswer and each edit goes to setOTPAnswer, so the
            // typed answer lives in the view model, not in local state.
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
            // The button passes only checkCode. The typed answer is not an argument; it is held in
            // the view model through setOTPAnswer.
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
    // The composition's context is used both to inflate the layout and to build TCaptcha.
    val context = LocalContext.current
    // usePlatformDefaultWidth = false lets the captcha view take its own width instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        // factory runs when the view is first created, and the empty update block means later
        // recompositions do not restart the captcha. The listeners therefore keep the onSuccess
        // and onDismissRequest lambdas from that first composition.
        AndroidView(
            modifier = Modifier.background(Color.Transparent),
            factory = factory@{
                // The layout is inflated with a null root, so its root layout_ attributes are
                // ignored and the AndroidView sizes it.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.activity_tx_verification_code, null)
                // TCaptcha takes the context, the inflated view, an app id, a result listener and
                // a dismiss callback. Results and dismissals come back only through the two
                // objects below.
                val captcha = TCaptcha(
                    context,
                    view,
                    "YOUR_CAPTCHA_APP_ID",
                    object : TCaptchaVerifyListener {
                        // The result is copied into a JSONObject so fields can be read with
                        // optString, which returns an empty string for a missing key.
                        override fun onResultListener(result: TCaptchaVerifyResult) {
                            val dmResult = JSONObject(result.toJSONObject().toString())
                            // Any retCode other than "0", including a missing one read as "",
                            // returns without calling onSuccess or onDismissRequest, so the dialog
                            // stays open.
                            if (dmResult.optString("retCode") != "0"){
                                return
                            }
                            // Missing ticket or randstr fields arrive as empty strings rather than
                            // null.
                            onSuccess(
                                dmResult.optString("ticket"),
                                dmResult.optString("randstr")
                            )
                        }

                    },
                    object : CaptchaDialogInterface {

                        // Closing the captcha UI is forwarded to the caller, which for
                        // ConfidentialityDialog clears showCodeDialog.
                        override fun onDismiss() {
                            onDismissRequest()
                        }

                    }
                )
                captcha.setEnableDarkMode(false)
                captcha.setLoadAnimEnable(false)
                // An exception from reflectBridge or start is printed and swallowed. The inflated
                // view is still returned, so the dialog shows whatever that layout contains.
                try {
                    captcha.reflectBridge()
                    captcha.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The inflated view is the one AndroidView hosts; TCaptcha was built with this
                // same view.
                view
            },
            update = {
            }
        )
    }
}

/**
 * Shows an agreement row: a checkbox image followed by text with two tappable links. The caller
 * owns the checked state.
 */
@Composable
fun Login2Agreement(
    check: Boolean,
    clickCheck: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The icon reflects only the check argument. For example, with check false a tap calls
        // clickCheck(true), and the selected icon appears only after the caller recomposes with
        // check true.
        Image(
            painter = painterResource(id = if (check) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2),
            contentDescription = "check box",
            modifier = Modifier
                .clickableNoRipper {
                    // The callback receives the negated current value, so each tap asks the caller
                    // to flip the state.
                    clickCheck(!check)
                }
                .size(16.dp),
            contentScale = ContentScale.FillBounds
        )

        // A 6dp gap separates the 16dp checkbox from the text.
        Spacer(modifier = Modifier.width(6.dp))

        // The link callbacks are passed through unchanged; this row adds no handling of its own.
        CustomClickableText2(onUserAgreementClick, onPrivacyPolicyClick)
    }
}

/**
 * Builds one text with two ranges tagged "URL" and maps a tap offset to the matching callback.
 */
@Composable
fun CustomClickableText2(
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {

    // Spans are appended in order, so the annotation ranges follow from text lengths. The
    // 7-character prefix is offsets 0–6, the user agreement covers offsets 7–12, and the privacy
    // policy covers 13–18.
    val annotatedText = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = Color(0xFF242424),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            append("我已阅读并同意")
        }

        // pushStringAnnotation opens a range at the current text length. It stays open until pop,
        // so only the text appended in between carries the tag.
        pushStringAnnotation(
            tag = "URL",
            annotation = "user_agreement"
        )
        withStyle(style = SpanStyle(
            color = Color(0xFF196BA2),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium)
        ) {
            append("《用户协议》")
        }
        // Without this pop, the user agreement range would extend over the privacy policy text as
        // well.
        pop()

        // The second range opens at offset 13, right after the first link.
        pushStringAnnotation(
            tag = "URL",
            annotation = "privacy_policy"
        )
        withStyle(
            style = SpanStyle(
                color = Color(0xFF196BA2),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium)
        ) {
            append("《隐私政策》")
        }
        // This closes the privacy range, so it ends at the text's end.
        pop()
    }
    // A tap in the prefix, such as offset 3, finds no annotation, and firstOrNull returns null, so
    // nothing runs. A tap at offset 9 finds "user_agreement".
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            annotatedText
                .getStringAnnotations("URL", offset, offset)
                .firstOrNull()
                ?.let { annotation ->
                    when (annotation.item) {
                        "privacy_policy" -> {
                            // 处理隐私政策点击事件
                            onPrivacyPolicyClick()
                        }
                        "user_agreement" -> {
                            // 处理用户协议点击事件
                            onUserAgreementClick()
                        }
                    }
                }
        }
    )
}



/**
 * A phone input on a grey rounded background with an empty placeholder. The caller's modifier sits
 * between the fixed 46dp height and the background.
 */
@Composable
fun LoginInputPhoneWidget(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit
) {
    MyTextFiled (
        value = value,
        onValueChange = onValueChange,
        placeholder = {

        },
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(
                color = Color(0xFFF8F8F8),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        maxLines = 1,
        contentPadding = PaddingValues(
            horizontal = 14.dp
        ),
    )
}

/**
 * A white, 1dp-bordered variant of the phone input that shows a placeholder; the height and
 * modifier order match the grey version.
 */
@Composable
fun LoginInputPhoneWidget2(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color.White, shape = RoundedCornerShape(10.dp))
            .border(
                1.dp,
                Color(0xFFEDF1F3),
                RoundedCornerShape(10.dp)
            ),
        placeholder = {
            Text(text = "请输入手机号", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
        ),
        maxLines = 1,
    )
}

/**
 * A code input with a trailing send label driven by the caller's countdown. When countdown is 0
 * the label reads as a send action and is clickable. When countdown is 45 it shows "45秒" and taps
 * are ignored. This widget does not decrement the countdown.
 */
@Composable
fun LoginInputPhoneCodeWidget(
    modifier: Modifier,
    value: String,
    countdown: Int,
    onSendPhoneCode: () -> Unit,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        textStyle = TextStyle(color = Color(0xFF242424), fontSize = 14.sp, fontWeight = FontWeight.Medium),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color(0xFFF8F8F8), shape = RoundedCornerShape(8.dp)),
        placeholder = {
            Text(text = "请输入验证码", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
        ),
        maxLines = 1,
        showTrailingIcon = true,
        trailingIcon = {
            Text(
                modifier = Modifier.clickableNoRipper(
                    enabled = countdown == 0,
                    onClick = { onSendPhoneCode() }
                ),
                text = if (countdown == 0) "获取验证码" else "${countdown}秒",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF196BA2)
            )
        },
    )
}

/**
 * Same behavior as LoginInputPhoneCodeWidget, but with a white background, a 1dp border and a
 * different label color.
 */
@Composable
fun LoginInputPhoneCodeWidget2(
    modifier: Modifier,
    value: String,
    countdown: Int,
    onSendPhoneCode: () -> Unit,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        textStyle = TextStyle(color = Color.Black, fontSize = 14.sp),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color.White, shape = RoundedCornerShape(10.dp))
            .border(
                1.dp,
                Color(0xFFEDF1F3),
                RoundedCornerShape(10.dp)
            ),
        placeholder = {
            Text(text = "请输入验证码", fontSize = 14.sp)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
        ),
        maxLines = 1,
        showTrailingIcon = true,
        trailingIcon = {
            Text(
                modifier = Modifier.clickableNoRipper(
                    enabled = countdown == 0,
                    onClick = { onSendPhoneCode() }
                ),
                text = if (countdown == 0) "获取验证码" else "${countdown}秒",
                fontSize = 14.sp,
                color = Color(0xFF2D68FF)
            )
        },
    )
}

/**
 * A password input whose visibility the caller owns. When isShowPassword is false, the text is
 * masked with PasswordVisualTransformation and a Password keyboard is requested. When it is true,
 * the text shows plainly with default keyboard options.
 */
@Composable
fun LoginInputPasswordWidget(
    modifier: Modifier = Modifier,
    value: String,
    hint: String,
    isShowPassword: Boolean,
    onShowPasswordChange: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {
    // The trailing icon's click is remembered against the callback and current flag, so a new
    // lambda is created only when one of them changes.
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(color = Color(0xFFF8F8F8), shape = RoundedCornerShape(8.dp)),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
        placeholder = {
            Text(
                hint,
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        trailingIcon = {
            // Toggles password visibility on tap
            val showClick = remember(onShowPasswordChange, isShowPassword) {
                { onShowPasswordChange(!isShowPassword) }
            }
            Image(
                painterResource(
                    id = if (isShowPassword) R.mipmap.eyes_on else R.mipmap.eyes_off
                ),
                null,
                modifier = Modifier.clickableNoRipper(onClick = showClick)
            )
        },
        visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = if (isShowPassword) KeyboardOptions.Default else KeyboardOptions(
            keyboardType = KeyboardType.Password
        ),
        maxLines = 1,
        singleLine = true,
    )
}

/**
 * Same logic as LoginInputPasswordWidget, with a white, 1dp-bordered background, a black text
 * style and a lighter placeholder weight.
 */
@Composable
fun LoginInputPasswordWidget2(
    modifier: Modifier,
    value: String,
    hint: String,
    isShowPassword: Boolean,
    onShowPasswordChange: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color.White, RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFEDF1F3), RoundedCornerShape(10.dp)),
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = 14.sp,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
        placeholder = {
            Text(
                hint,
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
            )
        },
        trailingIcon = {
            // Toggles password visibility on tap
            val showClick = remember(onShowPasswordChange, isShowPassword) {
                { onShowPasswordChange(!isShowPassword) }
            }
            Image(
                painterResource(
                    id = if (isShowPassword) R.mipmap.eyes_on else R.mipmap.eyes_off
                ),
                null,
                modifier = Modifier.clickableNoRipper(onClick = showClick)
            )
        },
        visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = if (isShowPassword) KeyboardOptions.Default else KeyboardOptions(
            keyboardType = KeyboardType.Password
        ),
        maxLines = 1,
        singleLine = true,
    )
}

/**
 * A plain text input with a grey rounded background and the caller's hint as placeholder; it sets
 * a Text keyboard type and a single line.
 */
@Composable
fun LoginInputWidget(
    modifier: Modifier,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        text = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        contentPadding = PaddingValues(horizontal = 14.dp),
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text
        )
    )
}

/**
 * A bordered white variant of LoginInputWidget, with the same height, padding and keyboard
 * settings.
 */
@Composable
fun LoginInputWidget2(
    modifier: Modifier,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        text = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color.White, RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFEDF1F3), RoundedCornerShape(10.dp)),
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = 14.sp
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            )
        },
        contentPadding = PaddingValues(horizontal = 14.dp),
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text
        )
    )
}
/**
 * Builds a text with one range tagged "URL" carrying "click", and calls onClick when a tap lands
 * inside it.
 */
@Composable
fun CustomVipClickableText2(
    onClick: () -> Unit
) {
    // The unstyled prefix comes first, so the annotated range starts at the prefix's length.
    val annotatedText = buildAnnotatedString {
        // 1. 基础文字
        withStyle(
            style = SpanStyle(
                color = Color(0xFF999999),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            // The prefix is outside any annotation, so taps on it do nothing.
            append("\u5f00\u901a\u4f1a\u5458\u4ee3\u8868\u63a5\u53d7")
        }

        // 2. 超链接部分
        pushStringAnnotation(tag = "URL", annotation = "click")
        withStyle(
            style = SpanStyle(
                color = Color(0xFF196BA2),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            // Only this appended text lies between the push and the pop, so it alone carries the
            // "click" annotation.
            append("\u300a\u4f1a\u5458\u670d\u52a1\u534f\u8bae\u300b")
        }
        pop()
    }


    // The lookup uses the tap offset for both start and end. Taps outside the linked range give an
    // empty list, and any item other than "click" matches no branch.
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            annotatedText.getStringAnnotations(
                tag = "URL",
                start = offset,
                end = offset
            ).firstOrNull()?.let { annotation ->
                when (annotation.item) {
                    "click" -> {
                        onClick()
                    }
                }
            }
        }
    )
}

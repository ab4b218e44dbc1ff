/*
 * Builds the account-cancellation screen in Compose and routes the confirm action by login type.
 * The composable below renders the agreement sentence, where only the notice title reacts to taps,
 * and that tap opens PrivacyActivity. State is split in two. The agreement tick lives in local
 * Compose state and gates the confirm button. The verification-code dialog follows
 * viewModel.showCodeDialog, so showing or hiding it always goes through setShowCodeDialog and a
 * recomposition. After the dialog succeeds, the code is requested and VerifyPhoneActivity opens;
 * accounts that do not take the code path open VerifyLevel2PwdActivity instead.
 */
package com.talvono.cp.ui.setting

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.paypassword.VerifyPhoneActivity
import com.talvono.cp.ui.privacy.PrivacyActivity
import com.talvono.cp.widget.LoginButton2
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Taps are matched by character offset, so a tap on the dark leading text finds no annotation and
 * does nothing.
 */
@Composable
private fun CustomClickableText(
    onClick: () -> Unit,
) {
    val text = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Color(0xff242424), fontSize = 14.sp, fontWeight = FontWeight.Medium)) {
            append("我已阅读并同意")
        }
        // only the notice title carries the click annotation
        pushStringAnnotation(tag = "URL", annotation = "click")
        withStyle(style = SpanStyle(color = Color(0xff196ba2), fontSize = 14.sp, fontWeight = FontWeight.Medium)) {
            append("《用户注销须知》")
        }
        pop()
    }
    // Start and end are both the tapped offset, so getStringAnnotations returns only annotations
    // whose range covers that character; the check for "click" would also skip any other URL
    // annotation.
    ClickableText(text = text, onClick = { offset ->
        text.getStringAnnotations(
            tag = "URL",
            start = offset,
            end = offset
        ).firstOrNull()?.let { annotation ->
            if (annotation.item == "click") {
                onClick()
            }
        }
    })
}

/**
 * Account cancellation screen. It lists the conditions for cancelling, and the confirm button
 * stays disabled until the agreement box is ticked. Phone and e-mail accounts pass a
 * verification-code dialog and then code verification; all other accounts go to
 * VerifyLevel2PwdActivity.
 */
class AccountCancellationActivity: AppCompatActivity() {
    /**
     * Scoped to this activity through viewModels, so it outlives configuration changes and keeps
     * the dialog flag across them.
     */
    private val viewModel by viewModels<AccountSecurityViewModel>()

    companion object {
        // Expects an Activity context, because the plain intent adds no FLAG_ACTIVITY_NEW_TASK and
        // carries no extras.
        fun launch(context: Context) {
            Intent(context, AccountCancellationActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, which is why the root Column applies statusBarsPadding and
        // navigationBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Held with plain remember, so the tick starts cleared on every new composition,
            // including after the activity is recreated.
            val agreeCheck = remember { mutableStateOf(false) }

            //验证码dialog
            val showCodeDialog by viewModel.showCodeDialog.observeAsState(initial = false)
            // The dialog exists only while the flag is true, and dismissing it just clears the
            // flag.
            if (showCodeDialog) {
                // On success the flag is cleared first. sendCode then gets "apply-cancel", the
                // ticket, randStr and a phone flag that is false for e-mail accounts.
                // VerifyPhoneActivity is launched right after the sendCode call returns, without
                // waiting for its result.
                TxVerificationCode(
                    onDismissRequest = { viewModel.setShowCodeDialog(false) },
                    onSuccess = { ticket, randStr ->
                        viewModel.setShowCodeDialog(false)
                        val isPhoneLogin = SwitchAccountManager.current?.loginType == LoginType.PHONE.value
                        viewModel.sendCode("apply-cancel", ticket, randStr, isPhoneLogin)
                        VerifyPhoneActivity.launch(this@AccountCancellationActivity, 0)
                    }
                )
            }

            val systemUiController = rememberSystemUiController()
            // A transparent status bar with dark icons lets the white background show through;
            // this call runs on each recomposition of the content.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(title = "账号注销", leftClick = { finish() })
                // Read during composition; if getUserInfo returns null, the string template prints
                // the text null in place of the name.
                val username = getUserInfo(this)?.username
                Text(
                    text = "注销 $username 的账号",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 24.dp),
                    color = Color(0xff242424),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium
                )
                // Heading for the four condition items. Each item is a dark 18sp title with 24dp
                // top padding (16dp for the first), followed by a lighter 16sp detail line with
                // 8dp top padding.
                Text(
                    text = "申请注销的关联事项",
                    modifier = Modifier.padding(start = 15.dp, top = 16.dp, end = 15.dp),
                    color = Color(0xff999999),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "1.账号处于安全状态",
                    modifier = Modifier.padding(start = 15.dp, top = 16.dp, end = 15.dp),
                    color = Color(0xff242424),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "账号当前为正常使用状态，不存在被盗、违规、禁用等风险",
                    modifier = Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp),
                    color = Color(0xff666666),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "2.账号下的订单已完成",
                    modifier = Modifier.padding(start = 15.dp, top = 24.dp, end = 15.dp),
                    color = Color(0xff242424),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "当前账号下的交易均已完成，不存在订单纠纷",
                    modifier = Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp),
                    color = Color(0xff666666),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "3.账号资产已结清",
                    modifier = Modifier.padding(start = 15.dp, top = 24.dp, end = 15.dp),
                    color = Color(0xff242424),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "账号下的积分、会员、优惠券、红包等，均已结清、清空或自愿放弃",
                    modifier = Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp),
                    color = Color(0xff666666),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "4.账号授权、绑定关系已解除",
                    modifier = Modifier.padding(start = 15.dp, top = 24.dp, end = 15.dp),
                    color = Color(0xff242424),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "账号已解除与其他第三方平台的授权，已解绑银行卡等",
                    modifier = Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp),
                    color = Color(0xff666666),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // Takes all remaining height, which pushes the agreement row and the confirm
                // button to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checkbox image is the only control that toggles agreeCheck; tapping the
                    // sentence beside it opens the notice instead.
                    Image(
                        painter = painterResource(
                            id = if (agreeCheck.value) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableNoRipper { agreeCheck.value = !agreeCheck.value }
                            .size(20.dp)
                    )
                    SpacerWidth(width = 6.dp)
                    CustomClickableText {
                        // Opens PrivacyActivity with the fixed argument "5" and leaves agreeCheck
                        // unchanged, so reading the notice does not tick the box.
                        PrivacyActivity.launch(this@AccountCancellationActivity, "5")
                    }
                }
                SpacerHeight(height = 18.dp)
                // The login type is read at click time, not at composition. Worked cases: PHONE or
                // EMAIl shows the code dialog. Any other type, or no current account (both
                // comparisons are false on null), launches VerifyLevel2PwdActivity with 0.
                LoginButton2(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    text = "确认注销",
                    enabled = agreeCheck.value,
                    onClick = {
                        val isPhoneLogin = SwitchAccountManager.current?.loginType == LoginType.PHONE.value
                        // E-mail accounts have no level-2 password, so they verify by code too.
                        if (isPhoneLogin || SwitchAccountManager.current?.loginType == LoginType.EMAIl.value) {
                            // This only raises the flag; the observer above recomposes and shows
                            // the dialog.
                            viewModel.setShowCodeDialog(true)
                        } else {
                            VerifyLevel2PwdActivity.launch(this@AccountCancellationActivity, 0)
                        }
                    }
                )
                SpacerHeight(height = 32.dp)
            }
        }
    }
}

/*
 * Composable rows for an account-switching list: SwitchAccountItem draws one saved account and
 * SwitchAccountAddItem draws the entry for adding another. Both are stateless and report taps only
 * through the lambdas they receive, so the caller owns the account list, decides which account is
 * current and whether management mode is on, and acts on clicks and deletes.
 */
package com.talvono.cp.ui.switchaccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.widget.SpacerWidth

@Composable
fun SwitchAccountItem(
    head: String,
    username: String,
    loginName: String?,
    phone: String?,
    email: String?,
    loginType: Int,
    userNo: String,
    isLogin: Boolean,
    isManager: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    val context = LocalContext.current
    val rs = context.resources
    // Background is applied before padding, so the white rounded card fills the full 80dp height
    // and width, while padding(15.dp, 0.dp) insets only the content horizontally.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(80.dp)
        .background(Color.White, RoundedCornerShape(8.dp))
        .padding(15.dp, 0.dp)
        .pointerInput(onClick) {
            // pointerInput is keyed on onClick, so the tap detector restarts with the new lambda
            // when the caller passes a different one; with a constant key it would keep calling
            // the first lambda it captured.
            detectTapGestures(onTap = {
                onClick()
            })
        }, verticalAlignment = Alignment.CenterVertically) {
        // The head string is handed to Coil as the image model and cropped to fill a 46dp circle.
        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        SpacerWidth(16.dp)
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = Color(0xff242424),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    ) {
                        append(username)
                    }
                })
            }
            // The second line follows loginType: an email login shows email, a phone login shows
            // phone, and any other value falls back to loginName; Kotlin's toString on a null
            // value yields the text "null".
            Text(
                text = if (loginType == LoginType.EMAIl.value) {
                    email.toString()
                } else if (loginType == LoginType.PHONE.value) {
                    phone.toString()
                } else {
                    loginName.toString()
                },
                style = TextStyle(
                    color = Color(0xff999999),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            )
        }
        // The weighted spacer takes the leftover width, pushing the status label or delete button
        // to the right edge.
        Spacer(Modifier.weight(1f))
        // The current account always shows the in-use label and never the delete button, so it
        // cannot be cleared from this row; other accounts show the button only when isManager is
        // true.
        if (isLogin) {
            Text(text = "当前使用", color = Color(0xff333333), fontSize = 14.sp)
        } else {
            if (isManager) {
                // Clicking is attached before size and background, so the whole 68x34dp red box
                // reacts, and wrapContentSize centres the label inside it.
                Text(
                    text = "清除", modifier = Modifier
                        .clickableNoRipper { onDelete() }
                        .size(68.dp, 34.dp)
                        .background(Color(0xffBD2B24), RoundedCornerShape(5.dp))
                        .wrapContentSize(Alignment.Center), color = Color.White, fontSize = 16.sp
                )
            }
        }
    }
}

@Composable
fun SwitchAccountAddItem(onClick: () -> Unit) {
    // The click modifier comes before the padding, so the 12dp horizontal insets are part of the
    // tappable area too.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clickableNoRipper { onClick() }
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
    ) {
        Image(
            painter = painterResource(id = R.mipmap.icon_switch_account_add),
            contentDescription = "",
            modifier = Modifier.size(52.dp)
        )
        SpacerWidth(width = 15.dp)
        Text(
            text = "添加或注册账号",
            style = TextStyle(
                color = Color.Black,
                fontSize = 17.sp
            )
        )
    }
}

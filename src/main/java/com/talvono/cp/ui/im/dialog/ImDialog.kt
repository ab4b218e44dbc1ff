/*
 * Confirmation and notice dialogs for chat, friend and group screens. Some wrappers pass fixed
 * texts and callbacks to CommonCenterDialog. Others open a Compose Dialog around ImDialogContent,
 * a title, a message and a confirm/cancel button row. ImDialogSingleButton draws a one-button card
 * and leaves the window to the caller. ImDialogDisableGroupDialog can only be left through its
 * button, because back press and outside taps are turned off. None of these keep visibility state,
 * so the caller shows a dialog by composing it and hides it by no longer composing it.
 */
package com.talvono.cp.ui.im.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerWidth

/**
 * Fixed title and message go to CommonCenterDialog, and both callbacks are forwarded unchanged.
 */
@Composable
fun RemoveFriendDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    CommonCenterDialog(
        title = "删除好友",
        content = "确定要删除好友吗？",
        onDismissRequest = onDismissRequest,
        onConfirm = onConfirm
    )
}

@Composable
fun CleanHistoryDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // No content is passed, so the message area relies on CommonCenterDialog's default for that
    // parameter.
    CommonCenterDialog(
        title = "清空聊天信息",
        onDismissRequest = onDismissRequest,
        onConfirm = onConfirm
    )
}

@Composable
fun BlackFriendDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // The Dialog keeps default properties, so back press, an outside tap and the cancel button all
    // call the same onDismissRequest.
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "拉黑对方将无法再给你发送消息",
            title = "拉黑"
        )
    }
}

@Composable
fun RemoveGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // Same structure as BlackFriendDialog; only the title and the warning text differ.
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该群聊解散？解散后将会失去和好友们的联系哦",
            title = "解散群聊"
        )
    }
}

@Composable
fun QuitGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // Same structure as RemoveGroupDialog, worded for leaving rather than dissolving the group.
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该群聊退出？退出后将会失去和好友们的联系哦",
            title = "退出群聊"
        )
    }
}

@Composable
fun TransferGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // Same structure as the other group dialogs, with a shorter message and no warning clause.
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确认将该群聊进行转让？",
            title = "转让群聊"
        )
    }
}




@Composable
fun LogOffDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    CommonCenterDialog(
        title = "退出登录",
        content = "确定要退出登录吗?",
        onDismissRequest = onDismissRequest,
        onConfirm = onConfirm
    )
}

@Composable
fun ShareFriendsCardDialog(
    username: String,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The username is put into the message as given, so an empty name shows an empty pair of
    // quotes.
    Dialog(onDismissRequest = onDismissRequest) {
        ImDialogContent(
            onDismissRequest = onDismissRequest,
            onConfirm = onConfirm,
            content = "确定分享“$username”的名片？",
            title = "分享"
        )
    }
}

@Preview
@Composable
private fun ImDialogContentPreview() {
    // The arguments are positional in the order onDismissRequest, onConfirm, content, title, so
    // the message comes before the title.
    ImDialogContent({}, {}, "删除好友会失去和TA的联系哦", "删除好友")
}

/**
 * This draws only the card and opens no window, so callers wrap it in a Dialog. Only the confirm
 * label can be changed through buttonText, and the cancel label is fixed.
 */
@Composable
fun ImDialogContent(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    content: String,
    title: String,
    buttonText: String = "确认"
) {
    // The background is applied before the padding, so the 20dp inset lies inside the white
    // rounded card. fillMaxWidth is bounded by the dialog window's width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = harmonyBlackFontFamily
            )
        )
        Text(
            text = content,
            style = TextStyle(
                color = Color(0xFF474747),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        )
        // Both buttons have weight 1f and split the width left after the 12dp spacer. A 300dp row,
        // for example, gives (300 − 12) / 2 = 144dp per button.
        Row(modifier=Modifier.fillMaxWidth()) {
            // Confirm sits on the left with white text on LoginButton's default container color;
            // cancel is on the right and calls onDismissRequest.
            LoginButton(modifier = Modifier.weight(1f), text = buttonText, style = TextStyle(color = Color.White, fontSize = 17.sp), radius = 100, onClick = onConfirm)
            SpacerWidth(12.dp)
            LoginButton(
                modifier = Modifier.weight(1f),
                text = "取消",
                style = TextStyle(color = Color(0xFF474747), fontSize = 17.sp),
                containerColor = Color(0xFFEAEAEA),
                radius = 100,
                onClick = onDismissRequest
            )
        }
    }
}

@Composable
fun GroupNotInGroupDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The second positional argument is false, and the confirm action goes through rightText and
    // rightClick rather than onConfirm.
    CommonCenterDialog(
        "你不在当前群聊内",
        false,
        rightText = "退出并删除记录",
        onDismissRequest = onDismissRequest,
        rightClick = onConfirm
    )
}

@Composable
fun GroupDissolvedDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Same call as GroupNotInGroupDialog; only the message differs.
    CommonCenterDialog(
        "当前群聊已解散",
        false,
        rightText = "退出并删除记录",
        onDismissRequest = onDismissRequest,
        rightClick = onConfirm
    )
}

@Preview
@Composable
private fun ImDialogSingleButtonPreview() {
    ImDialogSingleButton({}, "xxxx", "确定")
}


/**
 * There is no dismiss callback, so onConfirm is the only action the card offers, and the caller
 * supplies any window around it.
 */
@Composable
fun ImDialogSingleButton(onConfirm: () -> Unit, content: String, singleButtonText: String) {
    // This card has no padding, unlike ImDialogContent, so the divider and button row reach both
    // edges. Only the text carries its own 20dp padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            text = content,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        HorizontalDivider(
            color = Color(0xFFEEEEEE)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp),
        ) {

            // The Box is the only child with weight 1f, so it fills the whole 55dp row. Because
            // the click modifier sits on the Box, the full cell reacts to taps, not just the
            // label.
            Box(
                modifier = Modifier
                    .clickableNoRipper(onClick = onConfirm)
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = singleButtonText,
                    style = TextStyle(
                        color = Color(0xFFFE3E3D),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }



    }
}

@Composable
fun ImDialogDisableGroupDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // With back press and outside taps disabled, the Dialog itself never calls onDismissRequest.
    // The button's onConfirm is the only way out.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "封禁提示",
                style = TextStyle(
                    color = Color(0xFF191B2B),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = harmonyBlackFontFamily
                )
            )
            Text(
                text = "监测到该群聊涉嫌违规内容，为维护平台环境安全，此群聊已被封禁。",
                style = TextStyle(
                    color = Color(0xFF191B2B),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            )

            // The fixed 170dp width is centered by the column's horizontal alignment rather than
            // stretched across the card.
            CommonButton(
                modifier = Modifier.width(170.dp),
                text = "退出该群聊",
                onClick = onConfirm
            )
        }
    }
}

@Preview
@Composable
private fun ImDialogDisableGroupDialogPreview() {
    // Empty lambdas are enough here because the preview only renders the layout.
    ImDialogDisableGroupDialog({}, {})
}

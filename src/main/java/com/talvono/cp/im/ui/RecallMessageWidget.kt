package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean

/**
 * Hint row for a recalled message; in a group it is worded as the message tab's preview. The
 * sender of a recalled text may put it back into the input ("重新编辑" runs [onReEdit] with the
 * text). Over a chat background ([bg] not empty) the hint
 * gets a light backing so it stays readable.
 */
@Composable
fun RecallMessageWidget(bg: String?, message: BaseMessageBean, onReEdit: (String) -> Unit) {
    val who = if (message.isSelf) "你" else
        "\"${message.revokerInfo?.nickName ?: message.revokeOperationUserName ?: message.sendUserName ?: ""}\""
    val text = (message as? TextMessageBean)?.text
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.Center)
            .padding(vertical = 8.dp)
            .background(
                if (bg.isNullOrEmpty()) Color.Transparent else Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 4.dp, vertical = 2.dp)
    ) {
        Text(
            text = if (message.isGroup) message.lastMessageShowContent else "${who}撤回了一条消息",
            fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp,
            color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG)
        )
        if (message.isSelf && !text.isNullOrEmpty()) {
            Text(
                text = " 重新编辑",
                fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp,
                color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG3),
                modifier = Modifier.clickableNoRipper { onReEdit(text) }
            )
        }
    }
}

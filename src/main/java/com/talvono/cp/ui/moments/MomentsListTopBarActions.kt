package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.NoticeBean
import com.talvono.cp.widget.SpacerWidth

@Composable
internal fun MomentsListTopBarActions(
    topBarBgColor: MutableState<Color>,
    circleNotice: MutableState<NoticeBean?>,
    activity: MomentsListActivity,
    iconColor: MutableState<Color>,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 顶部消息提示
        if (topBarBgColor.value != Color.White
            && (circleNotice.value?.likeAndCommentUnreadNum ?: 0L) > 0L
        ) {
            Row(
                modifier = Modifier.clickableNoRipper { activity.goMessageUnread() },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.icon_moments_new_message),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                SpacerWidth(4.dp)
                Text(
                    text = "${
                        if ((circleNotice.value?.likeAndCommentUnreadNum
                                ?: 0L) > 99L
                        ) "99+"
                        else circleNotice.value?.likeAndCommentUnreadNum ?: 0L
                    }条新消息",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            SpacerWidth(12.dp)
        }
        // 右上角图标
        Icon(
            painter = painterResource(id = R.mipmap.icon_msg_add),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper { activity.goPublish() }
                .padding(end = 15.dp)
                .size(24.dp),
            tint = iconColor.value
        )
    }
}

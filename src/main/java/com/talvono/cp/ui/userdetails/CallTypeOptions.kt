/*
 * Renders a white panel with rounded top corners and two full-width rows split by a light divider.
 * Tapping the first row runs VoiceCallAction and tapping the second runs VideoCallAction. The
 * class passes the activity, user id, dialog flag, loaded user info and name holder through to
 * those actions, which hide the dialog and start the call.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.UserInfoResult
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own. userInfo and userName are read only when a row is tapped, so the call
 * uses the values current at that moment.
 */
internal class CallTypeOptions(
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val isShowCallVoiceBottomDialog: MutableState<Boolean>,
    private val userInfo: State<UserInfoResult?>,
    private val userName: Ref.ObjectRef<String?>,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    ),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // clickableNoRipper comes before fillMaxWidth and height, so the whole 52 dp
            // full-width strip is the tap target, and wrapContentSize then centres the text inside
            // it. A new VoiceCallAction is built on every tap.
            Text(
                "语音通话",
                color = Color.Black,
                fontSize = 16.sp,
                modifier = Modifier
                    .clickableNoRipper { VoiceCallAction(activity, userId, isShowCallVoiceBottomDialog, userInfo, userName).invoke() }
                    .fillMaxWidth()
                    .height(52.dp)
                    .wrapContentSize(Alignment.Center),
            )
            HorizontalDivider(color = Color(0xFFEDEDED))
            // Same layout as the first row. The only difference is that VideoCallAction passes 2
            // to RtcActivity.launch, where voice passes 1.
            Text(
                "视频通话",
                color = Color.Black,
                fontSize = 16.sp,
                modifier = Modifier
                    .clickableNoRipper { VideoCallAction(activity, userId, isShowCallVoiceBottomDialog, userInfo, userName).invoke() }
                    .fillMaxWidth()
                    .height(52.dp)
                    .wrapContentSize(Alignment.Center),
            )
        }
    }
}

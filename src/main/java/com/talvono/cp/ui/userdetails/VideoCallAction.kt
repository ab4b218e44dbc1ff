package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.result.UserInfoResult
import kotlin.jvm.internal.Ref

internal class VideoCallAction(
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val isShowCallVoiceBottomDialog: MutableState<Boolean>,
    private val userInfo: State<UserInfoResult?>,
    private val userName: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        isShowCallVoiceBottomDialog.value = false
        // The sheet is hidden first. Name follows the voice rule: a non-empty remark, else
        // userName, else the user's name. Passes 2, where voice passes 1.
        RtcActivity.launch(
            activity,
            userId,
            userInfo.value?.remark?.let { remark ->
                remark.ifEmpty { userName.element ?: userInfo.value?.username ?: "" }
            } ?: userName.element ?: userInfo.value?.username ?: "",
            userInfo.value?.head ?: "",
            2,
        )
    }
}

package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.result.UserInfoResult
import kotlin.jvm.internal.Ref

internal class VoiceCallAction(
    private val activity: UserDetailsActivity,
    private val userId: String,
    private val isShowCallVoiceBottomDialog: MutableState<Boolean>,
    private val userInfo: State<UserInfoResult?>,
    private val userName: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        isShowCallVoiceBottomDialog.value = false
        // The sheet is hidden first. Name is a non-empty remark, else userName, else the user's name.
        // Passes 1, where video passes 2.
        RtcActivity.launch(
            activity,
            userId,
            userInfo.value?.remark?.let { remark ->
                remark.ifEmpty { userName.element ?: userInfo.value?.username ?: "" }
            } ?: userName.element ?: userInfo.value?.username ?: "",
            userInfo.value?.head ?: "",
            1,
        )
    }
}

package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.sendpacket.SendPrivateRedPacketActivity
import com.talvono.cp.ui.im.sendpacket.SendTransferActivity
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.hjq.toast.Toaster

class MenuItemClickHandler(
    private val activity: C2CChatActivity,
    private val userName: State<String>,
    private val img: State<String?>,
) : (String) -> Unit {
    /**
     * Matches exact menu label text; a label not listed here does nothing.
     */
    override fun invoke(it: String) {
        when (it) {
            "红包" -> {
                SendPrivateRedPacketActivity.launch(
                    activity,
                    activity.userId,
                )
            }

            "拍摄" -> {
                activity.startCaptureCheckPermission(
                    PickedCaptureCallback(activity)
                )
            }

            "照片" -> {
                activity.startSendPhoto(
                    PickedPhotoCallback(activity)
                )
            }

            "名片" -> {
                SelectFriendsActivity.launch(
                    activity,
                    "分享名片",
                    "",
                    3,
                    SelectType.RADIO,
                    false,
                    activity.userId
                )
            }

            "语音通话" -> {
                // The call dialog opens only while no RTC call is in progress; otherwise a toast
                // is shown.
                if (!RtcManager.getInstance().isCalling()) {
                    activity.viewModel.showCallDialog = true
                } else {
                    Toaster.show("你正在通话中");
                }
            }

            "转账" -> {
                // State values are read at click time, so the latest name and image are passed.
                val userName = userName.value
                val img = img.value
                // A null image is passed as an empty string.
                SendTransferActivity.launch(
                    activity,
                    "",
                    activity.userId,
                    userName,
                    img ?: ""
                )
            }
        }
    }
}

/*
 * Turns a tapped chat menu label into an action: the one-to-one handler works with the activity's
 * userId, and the group handler works with groupId. Each handler matches the label against fixed
 * strings, and a label not listed does nothing. Before starting a call, both handlers check
 * RtcManager.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.voice.RtcManager
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.sendpacket.SendPrivateRedPacketActivity
import com.talvono.cp.ui.im.sendpacket.SendTransferActivity
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.hjq.toast.Toaster
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.result.GroupCallStateBean
import com.talvono.cp.ui.im.sendpacket.SendGroupRedPacketActivity

/**
 * Keeps userName and img as State and reads them only on a tap, so a transfer uses the current
 * values rather than those at construction.
 */
class MenuItemClickHandler(
    private val activity: C2CChatActivity,
    private val userName: State<String>,
    private val img: State<String?>,
) : (String) -> Unit {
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
                // Opens friend selection in single-choice mode; the group handler passes true here
                // with the group id in place of the user id.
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
                // Sets a view model flag rather than starting the call itself; when RtcManager
                // reports a call already in progress, a toast shows instead.
                if (!RtcManager.getInstance().isCalling) {
                    activity.viewModel.showCallDialog = true
                } else {
                    Toaster.show("你正在通话中");
                }
            }

            "转账" -> {
                // A null image is passed on as an empty string.
                val userName = userName.value
                val img = img.value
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

/**
 * Handles the group chat menu; the call state is read from callNumberState only when the call
 * label is tapped.
 */
class GroupMenuItemClickHandler(
    private val activity: GroupChatActivity,
    private val callNumberState: State<GroupCallStateBean?>
) : Function1<String, Unit> {

    override fun invoke(menuItem: String) {
        when (menuItem) {
            "照片" -> {
                activity.startSendPhoto(GroupChatActivityOnCreate6OnMenuClickCallback1_1_2(activity))
            }

            "拍摄" -> {
                activity.startCaptureCheckPermission(GroupChatActivityOnCreate6OnMenuClickCallback1_1_1(activity))
            }

            "语音通话" -> {
                val groupCallStateBean = callNumberState.value
                // A group call in progress means a non-empty broadcasterList, and this check runs
                // before the local call check. For example, with two broadcasters listed the toast
                // shows and nothing launches, even if this user is free.
                if (groupCallStateBean != null && !groupCallStateBean.broadcasterList.isNullOrEmpty()) {
                    Toaster.show("当前群聊正在通话中")
                } else if (RtcManager.getInstance().isCalling) {
                    Toaster.show("你正在通话中")
                } else {
                    // The group call screen launches, with isSend set to true, only when neither
                    // check above applies.
                    RtcGroupActivity.launch(activity, activity.groupId, null, isSend = true)
                }
            }

            // "ct"-prefixed ids are one-to-one chats: the other party is "9",
            // unless the current account is "9", then it is the id without the prefix
            "转账" -> {
                if (activity.groupId.startsWith("ct")) {
                    SendTransferActivity.launch(
                        activity,
                        userId = if ("9" == SwitchAccountManager.getCurrent()?.userId) activity.groupId.removeRange(0, 2).toString() else "9",
                        convId = activity.groupId
                    )
                } else {
                    SendTransferActivity.launch(activity, activity.groupId)
                }
            }

            "红包" -> {
                if (activity.groupId.startsWith("ct")) {
                    SendPrivateRedPacketActivity.launch(
                        activity,
                        if ("9" == SwitchAccountManager.getCurrent()?.userId) activity.groupId.removeRange(0, 2).toString() else "9",
                        activity.groupId
                    )
                } else {
                    // Groups without the prefix get the group red packet screen instead of the
                    // private one.
                    SendGroupRedPacketActivity.launch(activity, activity.groupId)
                }
            }

            "名片" -> {
                SelectFriendsActivity.launch(
                    activity,
                    "分享名片",
                    "",
                    3,
                    SelectType.RADIO,
                    true,
                    activity.groupId
                )
            }
        }
    }
}

/*
 * Sets up the group call screen once, when the first non-empty user list arrives; the shared
 * isInit flag makes every later list update do nothing. For a new call it asks for a call token,
 * starts the call service and local preview when the token arrives and, on the sending side, sends
 * the start message and plays the calling sound. For a restored call it refills the activity's
 * view map from the saved map and the joined users.
 */
package com.talvono.cp.im.voice

import android.content.Intent
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.result.CallUser
import com.talvono.cp.ui.setting.screen.VoiceCallService
import com.talvono.cp.voice.CallAudioPlayer
import kotlin.jvm.internal.Ref

class CallUsersHandler(
    private val isInit: Ref.BooleanRef,
    private val isRestoreState: Boolean,
    private val activity: RtcGroupActivity,
    private val targetId: String?,
    private val isSend: Boolean
) : (ArrayList<CallUser>?) -> Unit {
    override fun invoke(value: ArrayList<CallUser>?) {
        //用户列表不为空并且数据未初始化时初始化数据,只触发一次
        if (!value.isNullOrEmpty() && !isInit.element) {
            // The flag is set before any other work, so setup cannot run twice. Because isInit is
            // a Ref, the caller sees the change too.
            isInit.element = true
            //isRestoreState为true时回显已有视图，false时重新创建视图
            if (!isRestoreState) {
                // A null targetId is sent as an empty string.
                activity.viewModel.getCallToken(targetId ?: "", 2)
                //token获取成功回调
                activity.viewModel.rtcToken.observe(activity) {
                    activity.startRtcService(
                        Intent(activity, VoiceCallService::class.java).apply {
                            //传递token
                            putExtra("token", it.token)
                            //传递channelName
                            putExtra("channelName", it.channelName)
                            putExtra("isGroup", true)
                        })
                    //实例化自己视频显示
                    activity.rtcManager.startPreviewCallback = {
                        val frameLayout = activity.rtcManager.startPreview(activity)
                        activity.frameLayoutMap[activity.getUserInfo()?.id.toString()] =
                            Pair(false, frameLayout)
                    }
                }
                // Only the sender announces the call and plays the calling sound. It passes the
                // full user list along with 1 and the target id.
                if (isSend) {
                    //发送拨号
                    RtcManager.instance.sendGroupStartMessage(
                        1, targetId ?: "", value
                    )
                    //播放拨号音
                    CallAudioPlayer.playFromRaw(MyApplication.instance, R.raw.calling, true)
                }
            } else {
                //回显数据
                RtcGroupActivity.map?.let {
                    // Saved entries are copied first, so the loop below skips users whose view
                    // already exists.
                    activity.frameLayoutMap.putAll(it)
                }
                // Only joined users missing from the map get a new remote view, stored with their
                // joined state.
                RtcManager.instance.joinUserIds.forEach { (userId, state) ->
                    if (!activity.frameLayoutMap.containsKey(userId)) {
                        val frameLayout =
                            activity.rtcManager.setupRemoteVideo(activity, userId)
                        activity.frameLayoutMap[userId] = Pair(state, frameLayout)
                    }
                }
            }
        }
    }
}

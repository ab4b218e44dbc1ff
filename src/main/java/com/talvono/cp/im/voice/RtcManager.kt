package com.talvono.cp.im.voice

import android.content.Context
import android.content.Intent
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.result.CallUser
import com.talvono.cp.ui.setting.screen.VoiceCallService
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.PermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RtcManager {

    companion object {

        private const val APP_ID = "YOUR_AGORA_APP_ID"

        /**
         * Kotlin's default lazy is synchronized, so every thread gets this one instance. All call
         * state lives here and is shared between screens.
         */
        @get:JvmName("instance")
        val instance: RtcManager by lazy {
            RtcManager()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    var isCalling = false

    var targetId: String? = null

    var startPreviewCallback: (() -> Unit)? = null

    var onUserJoined: ((userId: List<String>) -> Unit)? = null
    var onError: ((userId: String) -> Unit)? = null
    var onUserOffline: ((userId: List<String>) -> Unit)? = null
    var onUserSwitchCamera: ((userId: String, frontCamera: Boolean) -> Unit)? = null

    var timeJob: Job? = null
    val callTime = MutableLiveData(0L)

    private var mRtcEngine: RtcEngine? = null

    private var frontCamera = true

    var isGroup = false

    var defaultType = 0

    var joinUserIds = ConcurrentHashMap<String, Boolean>()

    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            // Group calls always join with the local camera off. Users turn it on later through
            // setEnableCamera.
            if (isGroup) {
                setEnableCamera(false)
            }
        }

        /**
         * 远端用户加入当前频道回调。
         * @param uid 远端用户或主播的 ID。
         * @param elapsed 表示从本地用户调用 `joinChannel` 到该回调触发的延迟（毫秒）。
         */
        override fun onUserJoined(uid: Int, elapsed: Int) {
            onUserJoined?.invoke(listOf(uid.toString()))
            // joinUserIds maps each remote uid to whether its camera is on. A new joiner counts as
            // off until a video state change says otherwise.
            joinUserIds[uid.toString()] = false
            if (!isGroup) {
                // In one-to-one calls the timer starts only when someone other than the current
                // account joins. A second remote join restarts it from 0.
                if (uid.toString() != SwitchAccountManager.getCurrent()?.userId) {
                    start()
                }
            }
        }

        /**
         * 远端用户离开当前频道回调。
         * @param uid 离线的用户 ID。
         * @param reason 离线原因，取值请参考 rtc 官方文档。
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            onUserOffline?.invoke(listOf(uid.toString()))
            joinUserIds.remove(uid.toString())
        }

        /**
         * SDK 运行时发生错误时，会触发此回调。
         * @param err 错误代码，取值详见 rtc 官方文档。
         */
        override fun onError(err: Int) {
            super.onError(err)
        }

        /**
         * 远端视频状态改变回调，用于通知并记录远端用户摄像头的开关状态。
         * @param uid 触发该回调的远端用户的 ID。
         * @param state 远端视频流状态。
         * @param reason 触发当前状态改变的具体原因。
         * @param elapsed 开始呼叫到发生此事件经历的时间，ms
         */
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            when (state) {
                // Only state 0 with reason 5 records the camera as off, and only state 2 (decoding)
                // with reason 6 records it as on. Any other pair leaves joinUserIds and
                // onUserSwitchCamera untouched.
                0 -> {
                    if (reason == 5) {
                        onUserSwitchCamera?.invoke(uid.toString(), false)
                        joinUserIds[uid.toString()] = false
                    }
                }
                2 -> {
                    if (reason == 6) {
                        onUserSwitchCamera?.invoke(uid.toString(), true)
                        joinUserIds[uid.toString()] = true
                    }
                }
            }
        }
    }

    fun start() {
        isCalling = true
        timeJob?.cancel()
        // Cancels any earlier timer, so every call restarts the count at 0. The first tick lands
        // after one second and adds 1000 ms, so after 65 seconds callTime holds 65000. The loop
        // ends once isCalling turns false or destroy cancels the job.
        timeJob = GlobalScope.launch(Dispatchers.Main) {
            callTime.value = 0L
            if (isCalling.not()) return@launch
            delay(1000)
            while (true) {
                callTime.value = (callTime.value ?: 0L) + 1000L
                if (isCalling.not()) break
                delay(1000)
            }
        }
    }

    fun setEnableSpeakerphone(value: Boolean) {
        mRtcEngine?.setEnableSpeakerphone(value)
    }

    fun setEnableCamera(value: Boolean) {
        if (value) {
            mRtcEngine?.enableLocalVideo(true)
        } else {
            mRtcEngine?.enableLocalVideo(false)
        }
    }

    fun setEnableMic(value: Boolean) {
        if (value) {
            mRtcEngine?.enableLocalAudio(true)
        } else {
            mRtcEngine?.enableLocalAudio(false)
        }
    }

    fun switchCamera() {
        // frontCamera assumes the call starts on the front camera. It flips with every switch
        // request, whether or not the engine exists.
        frontCamera = frontCamera.not()
        mRtcEngine?.switchCamera()
    }

    fun initGroupRtc() {
        // With no displayed activity this returns before isGroup, isCalling or any permission is
        // touched.
        val activity = ActivityStackManager.getSingleton().displayActivity ?: return
        isGroup = true
        isCalling = true
        XXPermissions.with(activity)
            .permission(arrayOf(Permission.RECORD_AUDIO, Permission.CAMERA))
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        try {
                            val config = RtcEngineConfig()
                            /**
                             * The context of Android Activity.
                             */
                            config.mContext = activity
                            /**
                             * The App ID issued to you by Agora.
                             */
                            config.mAppId = APP_ID
                            /**
                             * IRtcEngineEventHandler is an abstract class providing default implementation.
                             * The SDK uses this class to report to the app on SDK runtime events.
                             */
                            config.mEventHandler = mRtcEventHandler
                            // If create throws, mRtcEngine keeps its previous value, which is null
                            // after destroy. Every later mRtcEngine?. call then does nothing.
                            mRtcEngine = RtcEngine.create(config)
                        } catch (e: Exception) {
                        }
                        mRtcEngine?.enableVideo()
                        startPreviewCallback?.invoke()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    Toaster.show("获取权限失败")
                }
            })
    }

    fun startPreview(context: Context): SurfaceView {
        val mLocalView = SurfaceView(context)
        // -1 is MATCH_PARENT, so the view fills its FrameLayout.
        mLocalView.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        mLocalView.setZOrderMediaOverlay(false)
        /**
         * Sets the local video view.
         * Sets the local preview video used on the local view:
         * Calls setupLocalVideo to initialize the local video view.
         */
        mRtcEngine?.setupLocalVideo(VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        mRtcEngine?.startPreview()
        return mLocalView
    }

    fun initC2CRtc(type: Int) {
        val activity = ActivityStackManager.getSingleton().displayActivity ?: return
        isGroup = false
        isCalling = true
        defaultType = type
        XXPermissions.with(activity)
            .permission(if (type == 1) arrayOf(Permission.RECORD_AUDIO) else arrayOf(Permission.RECORD_AUDIO, Permission.CAMERA))
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        try {
                            val config = RtcEngineConfig()
                            /**
                             * The context of Android Activity.
                             */
                            config.mContext = activity
                            /**
                             * The App ID issued to you by Agora.
                             */
                            config.mAppId = APP_ID
                            /**
                             * IRtcEngineEventHandler is an abstract class providing default implementation.
                             * The SDK uses this class to report to the app on SDK runtime events.
                             */
                            config.mEventHandler = mRtcEventHandler
                            mRtcEngine = RtcEngine.create(config)
                        } catch (e: Exception) {
                        }
                        // Per the type doc, 1 means voice, so no video is enabled and no preview
                        // is started. Any other value is treated as video.
                        if (type == 1) {
                            mRtcEngine?.enableAudio()
                        } else {
                            mRtcEngine?.enableVideo()
                            startPreviewCallback?.invoke()
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    Toaster.show("获取权限失败")
                }
            })
    }

    /**
     * 加入通话
     * @param token 子频道Token
     * @param channelName 频道名称
     */
    fun join(token: String, channelName: String, isGroup: Boolean = false) {
        this.isGroup = isGroup
        // The preview callback runs again here, before the channel is joined. The screen may
        // therefore already hold a preview from init.
        startPreviewCallback?.invoke()
        isCalling = true
        // Sets the channel options.
        val options = ChannelMediaOptions()

        // Set the client role as broadcaster.
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
        // Set the channel profile as live broadcasting.
        options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
        options.publishMicrophoneTrack = true
        options.publishCameraTrack = true
        options.autoSubscribeAudio = true
        options.autoSubscribeVideo = true
        // Joins a channel with the Token, channelId, and uid.
        mRtcEngine?.joinChannel(token, channelName, getUserInfo()?.id?.toInt() ?: 0, options)
    }

    fun setupRemoteVideo(context: Context, userId: String): SurfaceView {
        val mRemoteView = SurfaceView(context)
        mRemoteView.setZOrderMediaOverlay(false)
        mRemoteView.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        /**
         * Sets configuration of the remote [SurfaceView] object.
         * See [VideoCanvas] for parameters that you can set in the canvas
         * configuration, such as the rendering mode.
         */
        mRtcEngine?.setupRemoteVideo(VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, userId.toInt()))
        return mRemoteView
    }

    /**
     * 销毁通话
     * @param context 该值不为空时将结束语音服务展示
     */
    fun destroy(context: Context?) {
        // Stops interaction with the Agora media server and releases the resources.
        joinUserIds.clear()
        mRtcEngine?.stopPreview()
        mRtcEngine?.leaveChannel()
        // The field is nulled before the engine is destroyed, so the wrapper methods become no-ops
        // from here on.
        mRtcEngine = null
        RtcEngine.destroy()
        joinUserIds.clear()
        isCalling = false
        timeJob?.cancel()
        callTime.value = 0L
        targetId = null
        if (context != null) {
            context.stopService(Intent(context, VoiceCallService::class.java))
        }
        // All listeners are dropped. A screen must register them again before the next call.
        onUserJoined = null
        onError = null
        onUserOffline = null
        onUserSwitchCamera = null
    }

    /**
     * 发起通话消息
     * @param type 0：视频  1：语音
     * @param userId 用户id
     * @param username 用户名
     * @param image 用户头像
     */
    fun sendStartMessage(type: Int, userId: String, username: String, image: String) {
        val userInfo = getUserInfo()
        // The current user comes first and the callee second. Missing local fields are sent as
        // empty strings.
        val users = arrayOf(
            CallResult.CallUser(userInfo?.id ?: "", userInfo?.username ?: "", userInfo?.head ?: ""),
            CallResult.CallUser(userId, username, image)
        ).toList()
        // Start messages use 1 as the second field and carry no finish type or duration.
        CallResult(type, 1, null, null, users)
            .let { CustomResponse(it, "IM:Call") }
            .toJson()
            .toByteArray()
            .let {
                ImManager.instance.sendCustomMessage(userId,  false, it, true, true, true, {
                    // For start messages the callback deletes the sent message from history.
                    // Hang-up messages pass it to notify instead.
                    ImManager.instance.deleteHistoryMessage(it.v2TIMMessage)
                }) { _, _ -> }
            }
    }

    /**
     * 发起群聊语音或视频通话
     * @param type 0：视频  1：语音
     * @param groupId 群聊id
     * @param callUser 用户
     */
    fun sendGroupStartMessage(type: Int, groupId: String, callUser: List<CallUser>) {
        getUserInfo()
        // Only the given users are listed. The caller is not added unless callUser already
        // contains them.
        val usres = callUser.map { CallResult.CallUser(it.userId, it.username, it.head) }.toMutableList()
        CallResult(type, 1, null, null, usres)
            .let { CustomResponse(it, "IM:GroupCall") }
            .toJson()
            .toByteArray()
            .let {
                ImManager.instance.sendCustomMessage(groupId, true, it, true, true, true, {
                    ImManager.instance.deleteHistoryMessage(it.v2TIMMessage)
                }) { _, _ -> }
            }
    }

    /**
     * 挂断通话
     * @param type 0：视频  1：语音
     * @param userId 用户id
     * @param username 用户名
     * @param image 用户头像
     * @param finishType 结束类型
     */
    fun sendHangUpMessage(type: Int, userId: String, username: String, image: String, finishType: Int) {
        val users = arrayOf(CallResult.CallUser(userId, username, image)).toList()
        // The hang-up message carries 3, the finish type, and the elapsed time in milliseconds
        // from callTime. Read it before destroy, which resets callTime to 0.
        CallResult(type, 3, finishType, callTime.value, users)
            .let { CustomResponse(it, "IM:Call") }
            .toJson()
            .toByteArray()
            .let {
                ImManager.instance.sendCustomMessage(userId, false, it, true, false, true, {
                    ImManager.instance.notify(it)
                }) { _, _ -> }
            }
    }

    /**
     * 接受通话
     * @param type 0：视频  1：语音
     * @param userId 用户id
     * @param username 用户名
     * @param image 用户头像
     */
    fun sendAcceptMessage(type: Int, userId: String, username: String, image: String) {
    }
}

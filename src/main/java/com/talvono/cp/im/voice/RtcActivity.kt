/*
 * Runs a one-to-one call screen: a voice call when type is 1 and a video call when type is 2. When
 * the invite extra is set, it first shows an incoming-call screen with accept and reject buttons;
 * otherwise type1 builds the in-call screen at once. type1 wires RtcManager callbacks, sends a
 * start or accept message, requests a call token and hands it to VoiceCallService. Compose then
 * renders the view model's states and two LiveData pairs of (flag, video container). EventBus
 * CallMsgEvent and CallEndEvent update the status or close the screen through destroyRtc.
 * Minimizing moves the video into a floating window, finishes the activity and parks the call
 * details in the companion, which restoreState relaunches with isRestoreState so type1 reuses
 * them.
 */
package com.talvono.cp.im.voice

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.widget.VerticalGridScope
import kotlinx.coroutines.CoroutineScope
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.CallEndEvent
import com.talvono.cp.event.CallMsgEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.formatMillisecondsToHms
import com.talvono.cp.ui.setting.screen.VoiceCallService
import com.talvono.cp.voice.OverlayPermissionUtils
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.voice.CallAudioPlayer
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Every screen here is built by setContent, from onCreate or from type1. Status values used
 * throughout are 1 while waiting for the peer and 2 once connected.
 */
class RtcActivity : AppCompatActivity() {
    /**
     * Holds the states observed by Compose: status, the camera, mic and speaker settings (each
     * counts as on only when equal to 1), the hang-up dialog flag, and which video is full screen.
     */
    val viewModel: RtcViewModel by viewModels()
    /**
     * Resolved lazily from RtcManager.getInstance(), which type1 and the companion also call
     * directly.
     */
    val rtcManager by lazy { RtcManager.getInstance() }
    /**
     * Remote video container paired with a flag. onUserJoined publishes true with a new
     * FrameLayout, and onUserSwitchCamera replaces only the flag. The video screen shows the
     * container while the flag is true and the peer's avatar while it is false.
     */
    val remoteFrameLayout = MutableLiveData<Pair<Boolean, FrameLayout?>>()
    /**
     * Local video container paired with a flag. onCameraStatusChanged keeps the flag equal to
     * whether the camera is on, and onUserSwitchCamera may overwrite it. The video screen picks
     * live video or avatar from cameraStatus, not from this flag.
     */
    val localFrameLayout = MutableLiveData<Pair<Boolean, FrameLayout?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the status and navigation bars, which is why the layouts below add
        // statusBarsPadding and navigationBarsPadding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registered here and unregistered in onDestroy, so the two onEvent handlers run only
        // while this activity exists.
        EventBus.getDefault().register(this)
        // 关闭悬浮窗
        FloatingWindowManager.dismissFloatingWindow()
        // Missing extras fall back to an empty string, false, or type 1, so an intent without a
        // type opens a voice call.
        val targetId = intent.getStringExtra("targetId") ?: ""
        val name = intent.getStringExtra("name") ?: ""
        val image = intent.getStringExtra("image") ?: ""
        val isSend = intent.getBooleanExtra("isSend", false)
        val invite = intent.getBooleanExtra("invite", false)
        val type = intent.getIntExtra("type", 1)
        // Only restoreState passes true, through launch. It tells type1 to reuse the saved status
        // and containers instead of starting a new call.
        val isRestoreState = intent.getBooleanExtra("isRestoreState", false)

        // An empty targetId skips loading the peer's avatar frame; the rest of the screen still
        // builds.
        if (targetId.isNotEmpty()) {
            lifecycleScope.launch {
                loadCallTarget(
                    targetId = targetId,
                    context = this@RtcActivity
                )
            }
        }
        // With invite set, type1 is not called here, so this path installs no RtcManager
        // callbacks, sends no message and requests no token.
        if (invite) {
            // Starts the ringtone through loadInvite once the lifecycle reaches CREATED.
            // destroyRtc releases the player during teardown.
            lifecycleScope.launchWhenCreated { loadInvite() }
            setContent {
                // Switch for the busy-call dialog. The same state object goes to acceptCall and
                // hangUpAndAccept, and dismissing the dialog sets it back to false.
                val showDialog = remember { mutableStateOf(false) }

                // Sets a transparent status bar with dark icons. Because this sits in the
                // composable body, it runs again on every recomposition.
                rememberSystemUiController().setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
                //互斥性通话提示弹窗
                if (showDialog.value) {
                    // Offers to hang up the current call and take this one. Its confirm button
                    // runs hangUpAndAccept with the same call arguments the accept button uses.
                    CommonCenterDialog(
                        "当前正在通话中，是否挂断当前电话",
                        rightText = "挂断并接听",
                        onDismissRequest = {
                            showDialog.value = false
                        },
                        rightClick = {
                            hangUpAndAccept(isRestoreState, type, isSend, targetId, name, image, showDialog)
                        }
                    )
                }

                // Null or empty until an avatar frame id is available. It shifts the invite text
                // and selects the frame drawn around the avatar.
                val userAvatarFrameId = viewModel.userAvatarFrameId.observeAsState()
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The caller's image, cropped and blurred by 25dp, fills the screen as a
                    // backdrop.
                    AsyncImage(
                        model = image,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(25.dp),
                        contentScale = ContentScale.Crop
                    )
                    // A half-transparent black layer over the blurred backdrop keeps the white
                    // text readable.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x80000000))
                    )
                    // Type 1 reads as a voice invite and any other type as video. Example: with no
                    // frame id the text sits 210dp below the status bar; with a frame it sits at
                    // 230dp, clearing the frame around the 88dp avatar.
                    Text(
                        text = "${name}邀请你进行${if (type == 1) "语音" else "视频"}通话",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .statusBarsPadding()
                            .padding(top = if (userAvatarFrameId.value.isNullOrEmpty()) 210.dp else 230.dp),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The caller's 88dp avatar, with its optional frame, sits 66dp below the
                        // status bar.
                        UserAvatarFrameWidget(
                            modifier = Modifier.padding(top = 66.dp),
                            size = 88.dp,
                            frameId = userAvatarFrameId.value,
                            avatar = image
                        )
                        // Long names are shortened by truncation(12) before being placed between
                        // the 30dp side paddings.
                        Text(
                            text = name.truncation(12),
                            modifier = Modifier
                                .padding(horizontal = 30.dp)
                                .padding(top = 12.dp),
                            color = Color.White,
                            fontSize = 18.sp
                        )
                    }
                    // Reject and accept buttons, each 62dp wide, are separated by a fixed 150dp
                    // gap and anchored 66dp above the bottom.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 66.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        //拒绝
                        Column(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Runs SendHangUpAndDestroyAction with this call's type, peer
                                    // id, name and image.
                                    rejectCall(
                                        type,
                                        targetId,
                                        name,
                                        image,
                                        this@RtcActivity
                                    )
                                }
                                .width(62.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.cut_off_call),
                                contentDescription = null,
                                modifier = Modifier.size(62.dp)
                            )
                            SpacerHeight(4.dp)
                            Text(text = "拒绝", color = Color.White, fontSize = 14.sp)
                        }
                        SpacerWidth(150.dp)
                        //接受
                        Column(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Passes every call argument, including isRestoreState and
                                    // isSend from the intent, plus the busy-call dialog state, to
                                    // ConfirmHangUpOrLeaveAction.
                                    acceptCall(
                                        this@RtcActivity,
                                        isRestoreState,
                                        type,
                                        isSend,
                                        targetId,
                                        name,
                                        image,
                                        showDialog
                                    )
                                }
                                .width(62.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_accept_call),
                                contentDescription = null,
                                modifier = Modifier.size(62.dp)
                            )
                            SpacerHeight(4.dp)
                            Text(text = "接受", color = Color.White, fontSize = 14.sp)
                        }
                    }
                }
            }
        } else {
            // Without invite, the in-call screen is built at once; isSend then decides whether
            // type1 sends a start message or an accept message.
            type1(isRestoreState, type, isSend, targetId, name, image)
        }
    }

    /**
     * Builds the in-call screen and, unless restoring, starts the call. RtcManager's targetId and
     * callbacks are all assigned before the start or accept message and the token request.
     */
    fun type1(isRestoreState: Boolean, type: Int, isSend: Boolean, targetId: String, name: String, image: String) {
        // onEvent(CallMsgEvent) matches senders against this id, so call messages from anyone
        // else are ignored. Set here so a call accepted from the invite screen has it too.
        RtcManager.getInstance().targetId = targetId
        // Any RTC error shows as a toast, tears the call down with destroyRtc and closes the
        // screen.
        rtcManager.onError = {
            Toaster.show(it)
            destroyRtc()
            finish()
        }
        // Switches to the UI thread because it writes LiveData with .value and calls the view
        // model. A joining peer marks the call connected. For video, the remote stream is wrapped
        // in a new FrameLayout that fills its parent (-1 is MATCH_PARENT).
        rtcManager.onUserJoined = { users ->
            runOnUiThread {
                viewModel.setStatus(2)
                if (type == 2) {
                    val remoteVideo = rtcManager.setupRemoteVideo(this, targetId)
                    remoteFrameLayout.value = Pair(
                        true,
                        FrameLayout(this).also { layout ->
                            layout.addView(
                                remoteVideo,
                                FrameLayout.LayoutParams(-1, -1)
                            )
                        })
                }
            }
        }
        // Only the peer's departure ends the call; other uids in the list are ignored. An activity
        // that is already finishing skips the toast and the teardown.
        rtcManager.onUserOffline = { users ->
            runOnUiThread {
                if (users.contains(targetId)) {
                    if (!isFinishing) {
                        Toaster.show("对方已挂断")
                        lifecycleScope.launch {
                            onPeerHangUp(this@RtcActivity)
                        }
                    }
                }
            }
        }
        // Routes the camera flag by uid. If the uid equals the signed-in user's id, the local
        // pair's flag is replaced; otherwise the remote pair's is, and the container is kept. When
        // getUserInfo() is null, every switch counts as remote.
        rtcManager.onUserSwitchCamera = { currentUid, currentIsFrontCamera ->
            runOnUiThread {
                if (currentUid.toString() == getUserInfo()?.id) {
                    localFrameLayout.value =
                        Pair(currentIsFrontCamera, localFrameLayout.value?.second)
                } else {
                    remoteFrameLayout.value =
                        Pair(currentIsFrontCamera, remoteFrameLayout.value?.second)
                }
            }
        }
        // A restored video call gets back the containers saved by minimizeToFloatingWindow; a
        // voice call does not restore them.
        if (isRestoreState && type == 2) {
            // 恢复视频视图
            remoteFrameLayout.value = remoteView
            localFrameLayout.value = localView
        }
        // Voice calls start with the camera marked off and video calls with it on. The
        // cameraStatus LaunchedEffect then applies this to RtcManager.
        if (type == 1) {
            viewModel.setCameraStatus(0)
        } else {
            viewModel.setCameraStatus(1)
        }

        // A restored call takes the saved status, defaulting to 1. It skips the messages, token
        // request and service start that a new call performs.
        if (isRestoreState) {
            // 恢复 status
            viewModel.setStatus(status ?: 1)
        } else {
            // The caller waits at status 1 and announces the call. The callee is at status 2
            // immediately and sends an accept message instead.
            if (isSend) {
                viewModel.setStatus(1)
                rtcManager.sendStartMessage(type, targetId, name, image)
            } else {
                viewModel.setStatus(2)
                rtcManager.sendAcceptMessage(type, targetId, name, image)
            }
            // The token is requested on both sides; its result is observed just below.
            viewModel.getCallToken(targetId, 1)
            // Each token emission starts VoiceCallService with the call type, token and channel
            // name. It then assigns RtcManager's startPreviewCallback, which runs
            // StartLocalPreviewAction.
            viewModel.rtcToken.observe(this) { data ->
                val service = Intent(this, VoiceCallService::class.java)
                service.putExtra("defaultType", type)
                service.putExtra("token", data.token)
                service.putExtra("channelName", data.channelName)
                startRtcService(service)
                rtcManager.startPreviewCallback = {
                    onStartPreview(this, type)
                }
            }
        }

        // The in-call screen is set once here and redrawn from the states observed below.
        setContent {
            rememberSystemUiController().setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            // Elapsed call time from RtcManager, 0 until timing starts. It decides the hang-up
            // code and whether the timer is shown.
            val callTime = rtcManager.callTime.observeAsState(0L)
            // The defaults mean waiting, camera, mic and speaker on, no dialog, and the local
            // video full screen until the LiveData emit.
            val status = viewModel.status.observeAsState(1)
            val cameraStatus = viewModel.cameraStatus.observeAsState(1)
            val micStatus = viewModel.micStatus.observeAsState(1)
            val speakerStatus = viewModel.speakerStatus.observeAsState(1)
            val remoteLayoutPair = remoteFrameLayout.observeAsState()
            val localLayoutPair = localFrameLayout.observeAsState()
            val isShowConfirmHangUpDialog = viewModel.isShowConfirmHangUpDialog.observeAsState(false)
            val isLocalPreview = viewModel.isLocalPreview.observeAsState(true)

            // The back key opens this confirmation and hideHangUpConfirm closes it; confirming
            // calls hangUp.
            if (isShowConfirmHangUpDialog.value) {
                CommonCenterDialog(
                    "确定要挂断通话吗？",
                    rightText = "挂断",
                    onDismissRequest = {
                        hideHangUpConfirm()
                    },
                    rightClick = {
                        hangUp(type, targetId, name, image, callTime)
                    }
                )
            }
            // Each effect is keyed by its value, so it runs on first composition and again after
            // every change. This pushes the current status, camera, mic and speaker settings to
            // the audio player or RtcManager.
            LaunchedEffect(status.value) {
                onStatusChanged(status)
            }
            LaunchedEffect(cameraStatus.value) {
                onCameraStatusChanged(cameraStatus)
            }
            LaunchedEffect(micStatus.value) {
                onMicStatusChanged(micStatus)
            }
            LaunchedEffect(speakerStatus.value) {
                onSpeakerStatusChanged(speakerStatus)
            }

            val userAvatarFrameId = viewModel.userAvatarFrameId.observeAsState()
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                // In the video layout, one container fills the screen and the other sits as a
                // 90x180dp tile at the top end. isLocalPreview true means the local one is full
                // screen.
                if (type == 2) {
                    // Nothing local is drawn until a local container exists.
                    if (localLayoutPair.value?.second != null) {
                        // With the camera on, the live local video is shown; with it off, the
                        // user's own avatar takes its place.
                        if (cameraStatus.value == 1) {
                            // factory runs once when this AndroidView enters composition. update
                            // runs after it and again when states it reads change, so click
                            // handling and z-order follow each swap of the tiles.
                            AndroidView(
                                factory = { createRemoteView(localLayoutPair) },
                                modifier = if (isLocalPreview.value) Modifier.fillMaxSize() else Modifier
                                    .align(Alignment.TopEnd)
                                    .statusBarsPadding()
                                    .padding(end = 20.dp, top = 20.dp)
                                    .size(width = 90.dp, height = 180.dp),
                                update = {
                                    updateRemoteView(remoteLayoutPair, isLocalPreview)
                                }
                            )
                        } else {
                            // Only the small-tile modifier carries the click. Tapping the
                            // full-screen avatar does nothing, while tapping the tile swaps the
                            // two views.
                            Box(
                                modifier = if (isLocalPreview.value) Modifier.fillMaxSize() else Modifier
                                    .align(Alignment.TopEnd)
                                    .clickableNoRipper { onLocalPreviewClick(this@RtcActivity) }
                                    .statusBarsPadding()
                                    .padding(end = 20.dp, top = 20.dp)
                                    .size(width = 90.dp, height = 180.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                AsyncImage(
                                    model = getUserInfo()?.head,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(4.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                                // The dim layer appears only while this avatar fills the screen.
                                if (isLocalPreview.value) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .background(Color(0x80000000), RoundedCornerShape(4.dp))
                                    )
                                }
                            }
                        }
                    }
                    // Remote content waits until onUserJoined or a restore supplies the container.
                    if (remoteLayoutPair.value?.second != null) {
                        // The pair's flag chooses between the peer's live video and the peer's
                        // avatar.
                        if (remoteLayoutPair.value?.first == true) {
                            // Sizing mirrors the local view: a tile while the local preview is
                            // full screen, full screen otherwise.
                            AndroidView(
                                factory = { createLocalView(remoteLayoutPair) },
                                modifier = if (isLocalPreview.value) Modifier.align(Alignment.TopEnd)
                                    .statusBarsPadding()
                                    .padding(end = 20.dp, top = 20.dp)
                                    .size(width = 90.dp, height = 180.dp) else Modifier.fillMaxSize(),
                                update = {
                                    updateLocalView(isLocalPreview, this@RtcActivity)
                                }
                            )
                        } else {
                            // As with the local avatar, only the tile form is clickable, and
                            // clicking it swaps the views.
                            Box(
                                modifier = if (isLocalPreview.value) Modifier
                                    .align(Alignment.TopEnd)
                                    .clickableNoRipper { onLocalPreviewClick(this@RtcActivity) }
                                    .statusBarsPadding()
                                    .padding(end = 20.dp, top = 20.dp)
                                    .size(width = 90.dp, height = 180.dp) else Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                AsyncImage(
                                    model = image,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(1f),
                                    contentScale = ContentScale.Crop
                                )
                                // Dimmed only when the peer's avatar fills the screen, that is,
                                // while isLocalPreview is false.
                                if (!isLocalPreview.value) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .background(Color(0x80000000), RoundedCornerShape(4.dp))
                                    )
                                }
                            }
                        }
                    }
                    // The waiting prompt stays over the video layout until the status leaves 1. It
                    // sits 20dp lower when an avatar frame is present.
                    if (status.value == 1) {
                        Text(
                            text = "等待对方接通",
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .statusBarsPadding()
                                .padding(top = if (userAvatarFrameId.value.isNullOrEmpty()) 210.dp else 230.dp),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                } else {
                    // Voice calls use the signed-in user's avatar as the blurred backdrop, not the
                    // peer's image.
                    AsyncImage(
                        model = getUserInfo()?.head,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(25.dp),
                        contentScale = ContentScale.Crop
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x80000000))
                    )
                    // Uses the same waiting prompt and frame offset rule as the video layout.
                    if (status.value == 1) {
                        Text(
                            text = "等待对方接通",
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .statusBarsPadding()
                                .padding(top = if (userAvatarFrameId.value.isNullOrEmpty()) 210.dp else 230.dp),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
                // The peer's timer, avatar and name show for every voice call, but for a video
                // call only while waiting.
                if (type == 1 || status.value == 1) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Before timing starts, an empty 44dp spacer holds the timer's place, so
                        // the avatar does not move when the timer appears.
                        if (callTime.value > 0L) {
                            Text(
                                modifier = Modifier
                                    .height(44.dp)
                                    .wrapContentSize(Alignment.Center),
                                text = formatMillisecondsToHms(callTime.value),
                                color = Color.White,
                                fontSize = 14.sp
                            )
                        } else {
                            SpacerHeight(44.dp)
                        }
                        UserAvatarFrameWidget(
                            modifier = Modifier.padding(top = 22.dp),
                            size = 88.dp,
                            frameId = userAvatarFrameId.value,
                            avatar = image
                        )
                        Text(
                            text = name.truncation(12),
                            modifier = Modifier
                                .padding(horizontal = 30.dp)
                                .padding(top = 12.dp),
                            color = Color.White,
                            fontSize = 18.sp
                        )
                    }
                }

                // Video calls get five controls and voice calls three, both in a three-column grid
                // 66dp above the bottom.
                if (type == 2) {
                    VerticalGrid(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 66.dp),
                        columns = 3,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        videoGridContent(
                            this@RtcActivity, micStatus, speakerStatus, cameraStatus, type, targetId, name, image,callTime
                        )
                    }
                } else {
                    VerticalGrid(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 66.dp),
                        columns = 3,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        voiceGridContent(this@RtcActivity, micStatus, type, targetId, name, image,callTime, speakerStatus)
                    }
                }
                // Minimize button in the top-start corner. minimizeToFloatingWindow may instead
                // ask for overlay permission and leave this screen open.
                Box(
                    modifier = Modifier
                        .clickableNoRipper {
                            minimizeClick(
                                this@RtcActivity, targetId, name, image, type, isSend
                            )
                        }
                        .statusBarsPadding()
                        .padding(start = 12.dp, top = 12.dp)
                        .size(44.dp)
                        .background(Color(0xFF515151), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.mipmap.minimize_windows),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        contentScale = ContentScale.Inside
                    )
                }
            }
        }
    }

    /**
     * Only EventBus is released here; the call itself is not torn down. minimizeToFloatingWindow
     * also finishes this activity, so ending the call is left to destroyRtc(), which only the hang-up
     * and end events call.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Call message handler. Messages whose sender is not the current RtcManager targetId are
     * ignored.
     */
    @Subscribe
    fun onEvent(event: CallMsgEvent) {
        val data = event.message.data
        if (rtcManager.targetId == event.message.senderId) {
            // Status 3 in the message data closes the screen after one second and tears the call
            // down. Status 2 marks the call connected. Null data or any other status changes
            // nothing.
            if (data != null && data.status == 3) {
                //1 秒后关闭通话界面
                lifecycleScope.launch {
                    // lifecycleScope is cancelled when the activity is destroyed, so if the screen
                    // goes away during this second, neither finish nor destroyRtc runs from here.
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            } else if (data != null && data.status == 2) {
                //更新通话状态
                viewModel.setStatus(2)
            }
        }
    }

    /**
     * Call outcome handler. Unlike CallMsgEvent, it is not filtered by sender, so any posted
     * CallEndEvent acts on this screen.
     */
    @Subscribe
    fun onEvent(event: CallEndEvent) {
        // Status 2 marks the call connected. Statuses 3, 4, 5, 7 and any other value each show
        // their own toast, then finish and call destroyRtc after one second. Example: status 6
        // falls to else and shows the generic call-ended toast.
        when (event.status) {
            2 -> {
                viewModel.setStatus(2)
            }

            3 -> {
                Toaster.show("对方已挂断")
                lifecycleScope.launch {
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            }

            4 -> {
                Toaster.show("对方拒绝你的通话请求")
                lifecycleScope.launch {
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            }

            5 -> {
                Toaster.show("对方无响应")
                lifecycleScope.launch {
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            }

            7 -> {
                Toaster.show("对方忙线中")
                lifecycleScope.launch {
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            }

            else -> {
                Toaster.show("通话已结束")
                lifecycleScope.launch {
                    delay(1000)
                    finish()
                    destroyRtc()
                }
            }
        }
    }

    /**
     * From API 26 the service is started with startForegroundService, and the platform then
     * expects VoiceCallService to enter the foreground itself; older versions use startService.
     */
    private fun startRtcService(service: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service)
        } else {
            startService(service)
        }
    }

    /**
     * Ends the call. clearState wipes the saved restore data along with the joined and offline
     * callbacks, RtcManager is destroyed with this context, and the call audio player is released.
     */
    fun destroyRtc() {
        clearState()
        rtcManager.destroy(this)
        CallAudioPlayer.release()
    }

    /**
     * The back key never leaves the call directly: it is consumed, and the hang-up confirmation
     * flag is set instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewModel.setShowConfirmHangUpDialog(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Moves the call into a floating window and closes this screen, saving what restoreState needs
     * to reopen it.
     */
    fun minimizeToFloatingWindow(
        targetId: String,
        name: String,
        image: String,
        type: Int,
        isSend: Boolean
    ) {
        // Without overlay permission, it requests it with request code 222, shows a toast and
        // returns, so the call stays on this screen.
        if (!OverlayPermissionUtils.hasOverlayPermission(this)) {
            OverlayPermissionUtils.requestOverlayPermission(this, 222)
            Toaster.show("请开启悬浮窗权限")
            return
        }

        // These are the pairs on screen right now; saveState stores them for restoreState.
        val localViewState = localFrameLayout.value
        val remoteViewState = remoteFrameLayout.value

        // 显示悬浮窗，优先使用远端画面
        if (type == 1) {
            // Voice calls get a 66x66 window and video calls 90x180. The remote container is used
            // when present, otherwise the local one; with neither, the window is given null.
            FloatingWindowManager.showFloatingWindow(
                this,
                remoteFrameLayout.value?.second ?: localFrameLayout.value?.second, 66, 66, false
            )
        } else {
            FloatingWindowManager.showFloatingWindow(
                this,
                remoteFrameLayout.value?.second ?: localFrameLayout.value?.second, 90, 180, false
            )
        }
        // destroyRtc is not called here, and onDestroy only unregisters EventBus, so finishing
        // does not tear the call down.
        this.finish()
        // The status defaults to 1 when the view model has none. saveState also clears
        // RtcManager's joined and offline callbacks, which point at this activity.
        saveState(targetId, name, image, type, isSend, viewModel.status.value ?: 1, localViewState, remoteViewState)
    }

    /**
     * Receives the coroutine scope launched in onCreate and forwards it to loadFriendAvatarFrame
     * with this activity and the peer id.
     */
    private fun CoroutineScope.loadCallTarget(targetId: String, context: RtcActivity) =
        loadFriendAvatarFrame(context, targetId)

    /**
     * Forwards to playCallingRingtone from the launchWhenCreated block in onCreate.
     */
    private suspend fun loadInvite() = playCallingRingtone()

    /**
     * Handler for the invite screen's accept button. All call details and the busy-call dialog
     * state go to ConfirmHangUpOrLeaveAction.
     */
    private fun acceptCall(
        activity: RtcActivity, isRestoreState: Boolean, type: Int, isSend: Boolean,
        targetId: String, name: String, image: String, showDialog: MutableState<Boolean>
    ) = ConfirmHangUpOrLeaveAction(activity, isRestoreState, type, isSend, targetId, name, image, showDialog).invoke()

    /**
     * Confirm button of the busy-call dialog. Passes this activity and the same arguments to
     * HangUpAndLeaveAction.
     */
    private fun hangUpAndAccept(
        isRestoreState: Boolean, type: Int, isSend: Boolean, targetId: String, name: String,
        image: String, showDialog: MutableState<Boolean>
    ) = HangUpAndLeaveAction(this, isRestoreState, type, isSend, targetId, name, image, showDialog).invoke()

    private fun rejectCall(type: Int, targetId: String, name: String, image: String, activity: RtcActivity) =
        SendHangUpAndDestroyAction(type, targetId, name, image, activity).invoke()

    /**
     * Used both by the dialog's dismiss path and by hangUp, so the confirmation closes either way.
     */
    private fun hideHangUpConfirm() = DismissHangUpDialogAction(this).invoke()

    /**
     * Hang-up from the in-call screen: code 1 once the call had started (callTime > 0), else 2.
     */
    private fun hangUp(type: Int, targetId: String, name: String, image: String, callTime: State<Long>) {
        // The confirmation closes before the hang-up message goes out. Example: hanging up at
        // callTime 0 while still ringing sends code 2; after 65000 of call time it sends 1.
        hideHangUpConfirm()
        rtcManager.sendHangUpMessage(type, targetId, name, image, if (callTime.value > 0L) 1 else 2)
        lifecycleScope.launch {
            // The toast shows at once; finishAndDestroyAfterDelay then runs in the same coroutine.
            Toaster.show("你已挂断通话")
            finishAndDestroyAfterDelay()
        }
    }

    // Once connected the ringtone stops
    private fun onStatusChanged(status: State<Int>) {
        // This also fires on first composition, so a restored call already at status 2 releases
        // the player straight away.
        if (status.value == 2) CallAudioPlayer.release()
    }

    /**
     * Applies the camera setting to RtcManager and mirrors it into the local pair's flag, keeping
     * its container. With no local pair yet, nothing is stored.
     */
    private fun onCameraStatusChanged(cameraStatus: State<Int>) {
        rtcManager.setEnableCamera(cameraStatus.value == 1)
        localFrameLayout.value?.let { localFrameLayout.value = Pair(cameraStatus.value == 1, it.second) }
    }

    /**
     * Status 1 enables the microphone; 0 or any other value disables it. The speakerphone below
     * follows the same rule.
     */
    private fun onMicStatusChanged(micStatus: State<Int>) = rtcManager.setEnableMic(micStatus.value == 1)

    private fun onSpeakerStatusChanged(speakerStatus: State<Int>) =
        rtcManager.setEnableSpeakerphone(speakerStatus.value == 1)

    /**
     * Both builders call RemoteFrameFactory with the pair they are given. The local video's
     * AndroidView passes localLayoutPair here, and the remote one passes remoteLayoutPair to
     * createLocalView.
     */
    private fun createRemoteView(layoutPair: State<Pair<Boolean, FrameLayout?>?>) = RemoteFrameFactory(layoutPair).invoke(this)

    private fun createLocalView(layoutPair: State<Pair<Boolean, FrameLayout?>?>) = RemoteFrameFactory(layoutPair).invoke(this)

    // The small tile is drawn over the full-screen one: the remote video while the local preview is large
    private fun updateRemoteView(remoteLayoutPair: State<Pair<Boolean, FrameLayout?>?>, isLocalPreview: State<Boolean>) {
        // Binds the remote container through LocalPreviewBinder with the current isLocalPreview.
        remoteLayoutPair.value?.second?.let(LocalPreviewBinder(isLocalPreview, this))
        // If the local container's first child is a SurfaceView, it becomes a media overlay only
        // while it is the small tile, so it draws above the full-screen remote video. A click on
        // the container swaps the views.
        localFrameLayout.value?.second?.let {
            (it.getChildAt(0) as? SurfaceView)?.setZOrderMediaOverlay(!isLocalPreview.value)
            it.setOnClickListener { onLocalPreviewClick(this) }
        }
    }

    /**
     * Update step of the remote video's AndroidView. On each update it rebinds the remote
     * container with LocalPreviewBinder.
     */
    private fun updateLocalView(isLocalPreview: State<Boolean>, activity: RtcActivity) {
        activity.remoteFrameLayout.value?.second?.let(LocalPreviewBinder(isLocalPreview, activity))
    }

    /**
     * Flips which video fills the screen. A null value counts as false, so the first tap sets
     * true.
     */
    private fun onLocalPreviewClick(activity: RtcActivity) =
        activity.viewModel.setLocalPreview(activity.viewModel.isLocalPreview.value != true)

    private suspend fun onPeerHangUp(activity: RtcActivity) = activity.finishAndDestroyAfterDelay()

    /**
     * Reached through startPreviewCallback, which is assigned once a token has started the
     * service.
     */
    private fun onStartPreview(activity: RtcActivity, type: Int) = StartLocalPreviewAction(activity, type).invoke()

    /**
     * Items are added in this order: microphone, speaker, camera, flip camera, hang up.
     */
    private fun VerticalGridScope.videoGridContent(
        activity: RtcActivity, micStatus: State<Int>, speakerStatus: State<Int>, cameraStatus: State<Int>,
        type: Int, targetId: String, name: String, image: String, callTime: State<Long>
    ) {
        micItem(activity, micStatus)
        speakerItem(activity, speakerStatus)
        item {
            CallControlItem(if (cameraStatus.value == 1) R.mipmap.camera_status_open else R.mipmap.camera_status_close, "摄像头") {
                // The toggle writes only the view model; the cameraStatus effect then calls
                // RtcManager and updates the local flag. Any value other than 1 toggles to 1.
                activity.viewModel.setCameraStatus(if (cameraStatus.value == 1) 0 else 1)
            }
        }
        // The flip goes straight to RtcManager without passing through the view model.
        item { CallControlItem(R.mipmap.rotate_camera, "翻转") { activity.rtcManager.switchCamera() } }
        // The same hangUp as the confirmation dialog, but without asking first.
        item { CallControlItem(R.mipmap.cut_off_call, "挂断") { activity.hangUp(type, targetId, name, image, callTime) } }
    }

    private fun VerticalGridScope.voiceGridContent(
        activity: RtcActivity, micStatus: State<Int>, type: Int, targetId: String, name: String,
        image: String, callTime: State<Long>, speakerStatus: State<Int>
    ) {
        // Hang-up is added second, between microphone and speaker.
        micItem(activity, micStatus)
        item { CallControlItem(R.mipmap.cut_off_call, "挂断") { activity.hangUp(type, targetId, name, image, callTime) } }
        speakerItem(activity, speakerStatus)
    }

    /**
     * The icon and the toggle both read micStatus; the new value reaches RtcManager through the
     * micStatus effect.
     */
    private fun VerticalGridScope.micItem(activity: RtcActivity, micStatus: State<Int>) = item {
        CallControlItem(if (micStatus.value == 1) R.mipmap.mic_status_open else R.mipmap.mic_status_close, "麦克风") {
            activity.viewModel.setMicStatus(if (micStatus.value == 1) 0 else 1)
        }
    }

    /**
     * Works like micItem; the speakerStatus effect applies the change to the speakerphone.
     */
    private fun VerticalGridScope.speakerItem(activity: RtcActivity, speakerStatus: State<Int>) = item {
        CallControlItem(if (speakerStatus.value == 1) R.mipmap.speaker_status_open else R.mipmap.speaker_status_close, "扬声器") {
            activity.viewModel.setSpeakerStatus(if (speakerStatus.value == 1) 0 else 1)
        }
    }

    private fun minimizeClick(activity: RtcActivity, targetId: String, name: String, image: String, type: Int, isSend: Boolean) =
        activity.minimizeToFloatingWindow(targetId, name, image, type, isSend)

    /**
     * Process-wide call details that outlive the finished activity between
     * minimizeToFloatingWindow and restoreState. saveState fills them and clearState empties them.
     */
    companion object {
        private var targetId: String? = null
        private var name: String? = null
        private var image: String? = null
        private var type: Int? = null
        private var isSend: Boolean? = null
        // The saved pairs hold the same FrameLayout objects that were on screen; a restored video
        // call puts them back into the LiveData.
        private var localView: Pair<Boolean, FrameLayout?>? = null
        private var remoteView: Pair<Boolean, FrameLayout?>? = null
        // The status at the moment of minimizing; a restore falls back to 1 when it is null.
        private var status: Int? = null

        // Plain accessors over the private fields; saveState, clearState and restoreState all go
        // through them.
        fun getTargetId(): String? = targetId
        fun setTargetId(value: String?) { targetId = value }

        fun getName(): String? = name
        fun setName(value: String?) { name = value }

        fun getImage(): String? = image
        fun setImage(value: String?) { image = value }

        fun getType(): Int? = type
        fun setType(value: Int?) { type = value }

        fun isSend(): Boolean? = isSend
        fun setSend(value: Boolean?) { isSend = value }

        fun getLocalView(): Pair<Boolean, FrameLayout?>? = localView
        fun setLocalView(value: Pair<Boolean, FrameLayout?>?) { localView = value }

        fun getRemoteView(): Pair<Boolean, FrameLayout?>? = remoteView
        fun setRemoteView(value: Pair<Boolean, FrameLayout?>?) { remoteView = value }

        fun getStatus(): Int? = status
        fun setStatus(value: Int?) { status = value }


        // 保存状态的函数
        fun saveState(
            targetId: String,
            name: String,
            image: String,
            type: Int,
            isSend: Boolean,
            status: Int,
            localView: Pair<Boolean, FrameLayout?>?,
            remoteView: Pair<Boolean, FrameLayout?>?
        ) {
            // Every field is overwritten, including the views, which may be null for a voice call.
            setTargetId(targetId)
            setName(name)
            setImage(image)
            setType(type)
            setSend(isSend)
            setLocalView(localView)
            setRemoteView(remoteView)
            setStatus(status)

            // 清空 RtcManager 的回调
            RtcManager.getInstance().onUserJoined = null
            RtcManager.getInstance().onUserOffline = null
        }

        // 清空状态的函数
        fun clearState() {
            // Resets every field to null, so a later restoreState returns early at its targetId
            // check.
            setTargetId(null)
            setName(null)
            setImage(null)
            setType(null)
            setSend(null)
            setLocalView(null)
            setRemoteView(null)
            setStatus(null)

            // 清空 RtcManager 的回调
            RtcManager.getInstance().onUserJoined = null
            RtcManager.getInstance().onUserOffline = null
        }

        // 恢复通话界面的函数
        fun restoreState() {
            // Needs a displayed activity to launch from. With none, or with any of targetId, name,
            // image, type or isSend missing, it does nothing; status and views may be null.
            val currentActivity =
                ActivityStackManager.getSingleton().getDisplayActivity() ?: return
            val targetId = getTargetId() ?: return
            val name = getName() ?: return
            val image = getImage() ?: return
            val type = getType() ?: return
            val isSend = isSend() ?: return
            // 将保存的状态信息传递给 RtcActivity
            launch(
                currentActivity,
                targetId,
                name,
                image,
                type,
                isSend,
                isRestoreState = true
            )
        }

        // Shared entry for new and restored calls. RECORD_AUDIO and CAMERA are requested for every
        // call type, and LaunchPermissionCallback receives all arguments to act on the result.
        // isSend defaults to true and invite to false.
        fun launch(
            context: Context,
            targetId: String,
            name: String,
            image: String,
            type: Int,
            isSend: Boolean = true,
            invite: Boolean = false,
            isRestoreState: Boolean = false
        ) {
            // 申请录音权限和相机权限
            XXPermissions.with(context)
                // 申请多个权限
                .permission(
                    arrayOf(Permission.RECORD_AUDIO, Permission.CAMERA)
                )
                .interceptor(PermissionInterceptor())
                .request(
                    launchCallback(
                        context,
                        targetId,
                        name,
                        image,
                        isSend,
                        invite,
                        type,
                        isRestoreState
                    )
                )
        }
    }
}

/**
 * The parameter order here is isSend, invite, type, isRestoreState, which differs from launch,
 * where type comes before isSend.
 */
private fun launchCallback(
    context: Context, targetId: String, name: String, image: String,
    isSend: Boolean, invite: Boolean, type: Int, isRestoreState: Boolean
) = LaunchPermissionCallback(context, targetId, name, image, isSend, invite, type, isRestoreState)

/**
 * One round call control: its icon over a label.
 */
@Composable
internal fun CallControlItem(icon: Int, text: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickableNoRipper(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // At 62dp, the icon matches the accept and reject buttons of the invite screen.
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(62.dp))
        SpacerHeight(4.dp)
        Text(text = text, color = Color.White, fontSize = 14.sp)
    }
}

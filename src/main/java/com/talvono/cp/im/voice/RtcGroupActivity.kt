/*
 * Runs a group audio/video call screen. onCreate reads the call parameters from the intent and can
 * first show an incoming-invite screen; type1 then connects RtcManager callbacks to the view
 * model's member list and to frameLayoutMap, which holds the remote video surfaces, before it
 * builds the call UI. Compose observes the view model's LiveData and frameLayoutMap, so member and
 * camera changes posted from RTC callbacks redraw the grid. Minimizing to a floating window saves
 * the members, flags and surface map in the companion object and detaches the RTC callbacks;
 * restoreState relaunches with isRestoreState so type1 rebuilds from that saved state, and
 * destroyRtc clears it. launch is the entry point and starts the activity only after microphone
 * and camera permissions are both granted.
 */
package com.talvono.cp.im.voice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.talvono.cp.widget.VerticalGridScope
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.GroupCallMemberEvent
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.CallUser
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.voice.CallAudioPlayer
import com.talvono.cp.voice.OverlayPermissionUtils
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.VerticalGrid
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RtcGroupActivity : AppCompatActivity() {

    val viewModel by viewModels<RtcGroupViewModel>()
    /**
     * This is the process-wide RtcManager singleton; the companion's saveState and clearState
     * reset callbacks on this same instance, not on a per-activity object.
     */
    val rtcManager by lazy { RtcManager.instance }
    /**
     * Maps a remote user id to a pair of (camera reported open, that user's remote SurfaceView).
     * It is a snapshot state map, so writes from the RTC callbacks recompose the zoomed tile.
     * minimizeToFloatingWindow passes this same map object to saveState.
     */
    val frameLayoutMap by lazy { mutableStateMapOf<String, Pair<Boolean, SurfaceView>>() }

    /**
     * onCreate and onDestroy both reset GroupMemberActivity.flag to false; if it is true when this
     * screen comes back to the foreground, the call screen closes itself.
     */
    override fun onResume() {
        super.onResume()
        if (GroupMemberActivity.flag){
            finish()
        }
    }

    /**
     * Receives a new member list over EventBus (registered in onCreate, unregistered in
     * onDestroy). The local user is inserted at index 0 of the event's own list, which mutates
     * that list, and the list then replaces the view model's members, so the local user comes
     * first.
     */
    @Subscribe
    fun onEvent(event: GroupCallMemberEvent) {
        viewModel.setCallUsers(event.users.apply {
            val userInfo = this@RtcGroupActivity.getUserInfo()
            add(
                0, CallUser(
                    userId = userInfo?.id ?: "",
                    username = userInfo?.username ?: "",
                    head = userInfo?.head ?: ""
                )
            )
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GroupMemberActivity.flag = false
        // Draws edge to edge; the layouts below add statusBarsPadding and navigationBarsPadding
        // themselves where content must avoid the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        EventBus.getDefault().register(this)
        // Any floating call window that is still showing is closed, because this screen now
        // displays the call.
        FloatingWindowManager.dismissFloatingWindow()
        val targetId = intent.getStringExtra("targetId")
        val isSend = intent.getBooleanExtra("isSend", false)
        val invite = intent.getBooleanExtra("invite", false)
        val isRestoreState = intent.getBooleanExtra("isRestoreState", false)
        // API 33 and above use the typed overload; the untyped overload is deprecated there but is
        // the only one on older versions.
        val users = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("users", CallUser::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("users")
        }
        users?.let { viewModel.setCallUsers(it) }

        // For an incoming invite, the first user in the passed list is shown as the inviter. No
        // RTC callbacks are installed until the user taps accept, which runs type1; type1 calls
        // setContent again and replaces this screen.
        if (invite) {
            val user =
                users?.first()
            val displayName = getDisPlayName(user?.userId ?: "", user?.username ?: "")
            setContent {
                val showDialog = remember { mutableStateOf(false) }
                if (showDialog.value) {
                    CommonCenterDialog(
                        "当前正在通话中，是否挂断当前电话",
                        rightText = "挂断并接听",
                        rightClick = {
                            showDialog.value = false
                            type1(isSend, isRestoreState, targetId)
                        },
                        onDismissRequest = {
                            showDialog.value = false
                        },
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    // A blurred, cropped copy of the inviter's avatar fills the background; the
                    // 0x80000000 box above it is black at alpha 128 of 255, about 50%, which dims
                    // it behind the white text.
                    AsyncImage(
                        model = user?.head,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(25.dp),
                        contentScale = ContentScale.Crop,
                        contentDescription = null
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x80000000))
                    )
                    Text(
                        text = "${displayName}邀请你进行多人通话",
                        color = Color.White,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .statusBarsPadding()
                            .padding(top = 210.dp),
                        fontSize = 16.sp
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        AsyncImage(
                            model = user?.head,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 66.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .size(88.dp),
                            contentScale = ContentScale.Crop
                        )
                        Text(
                            displayName.truncation(12),
                            color = Color.White,
                            modifier = Modifier
                                .padding(horizontal = 30.dp)
                                .padding(top = 12.dp),
                            fontSize = 18.sp
                        )

                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 66.dp)
                    ) {
                        // Rejecting only finishes the activity; type1 has not run yet, so this
                        // screen has set no RTC callbacks that would need tearing down.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper { finish() }
                                .width(62.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.cut_off_call),
                                contentDescription = null,
                                modifier = Modifier.size(62.dp)
                            )
                            SpacerHeight(height = 4.dp)
                            Text("拒绝", color = Color.White, fontSize = 14.sp)
                        }
                        SpacerWidth(width = 150.dp)
                        // Accepting runs the same path as a non-invite start, with the flags read
                        // from the intent.
                        Column(
                            modifier = Modifier
                                .clickableNoRipper {
                                    type1(isSend, isRestoreState, targetId)
                                }
                                .width(62.dp), horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_accept_call),
                                contentDescription = null,
                                modifier = Modifier.size(62.dp)
                            )
                            SpacerHeight(height = 4.dp)
                            Text("接受", color = Color.White, fontSize = 14.sp)
                        }
                    }

                }

            }
        } else type1(isSend, isRestoreState, targetId)
    }

    /**
     * Starts the call proper. An outgoing call that is not a restore first opens the member
     * picker. The method then installs the RtcManager callbacks, seeds state when restoring,
     * observes the member list and sets the call UI. Because it calls setContent, running it from
     * the invite screen replaces that screen.
     */
    fun type1(isSend: Boolean, isRestoreState: Boolean, targetId: String?) {
        val userInfo = getUserInfo()
        if (isSend && !isRestoreState) {
            // Only a fresh outgoing call opens the multiple-selection member picker for the group
            // targetId on top of this screen; the other arguments are passed as they stand.
            GroupMemberActivity.launch(
                this,
                targetId ?: "",
                7,
                SelectType.MULTIPLE,
                "选择成员",
                9
            )
        }
        // Any RTC error shows its message, tears down RTC and the saved state through destroyRtc,
        // and closes the screen.
        rtcManager.onError = {
            Toaster.show(it)
            destroyRtc()
            finish()
        }
        // The work is posted with runOnUiThread because it writes LiveData values and Compose
        // snapshot state.
        rtcManager.onUserJoined = { uids ->
            runOnUiThread {
                // CallAudioPlayer is released whenever anyone joins.
                CallAudioPlayer.release()
                uids.forEach {
                    // Each joined uid ends up at the front of the member list. An unknown uid is
                    // looked up through ImManager and added only if that lookup returns a user. A
                    // known user is removed from the current list in place and re-added at index 0
                    // of a copy. Example: for [me, A, B] when B joins, the list becomes [me, A],
                    // then the copy becomes [B, me, A].
                    val user = viewModel.callUsers.value?.find { user -> user.userId == it }
                    if (user == null) {
                        val groupCallUserInfo =
                            ImManager.instance.getUserInfo2(it)
                        if (groupCallUserInfo != null) viewModel.setCallUsers(
                            ArrayList(viewModel.callUsers.value!!)
                                .apply {
                                    add(
                                        0,
                                        CallUser(
                                            groupCallUserInfo.userId,
                                            groupCallUserInfo.userName,
                                            groupCallUserInfo.avatar,
                                        )
                                    )
                                }
                        )
                    } else {
                        viewModel.callUsers.value?.remove(user)
                        viewModel.setCallUsers(
                            ArrayList(viewModel.callUsers.value!!)
                                .apply {
                                    add(
                                        0,
                                        CallUser(
                                            user.userId,
                                            user.username,
                                            user.head,
                                        )
                                    )
                                }
                        )
                    }
                    // A new remote SurfaceView is created for the uid. An existing entry keeps its
                    // camera-open flag; a new entry starts at false until onUserSwitchCamera
                    // reports otherwise.
                    val surfaceView = rtcManager.setupRemoteVideo(this, it)
                    frameLayoutMap[it] = Pair(
                        frameLayoutMap[it]?.first ?: false,
                        surfaceView
                    )
                }
            }
        }
        // The surfaces of departed uids are dropped, and the remaining members are those whose id
        // is not in the offline list; a null list counts as empty. If at most one member remains,
        // the call ends. Example: [me, A, B] with A and B offline leaves [me], size 1, so the call
        // ends; with only A offline, [me, B] becomes the new list.
        rtcManager.onUserOffline = { invitedUsers ->
            runOnUiThread {
                invitedUsers.forEach {
                    frameLayoutMap.remove(it)
                }
                (viewModel.callUsers.value?.filter { !invitedUsers.contains(it.userId) } ?: emptyList())
                    .let {
                        if (it.size <= 1) {
                            Toaster.show("通话已结束")
                            // The call result is reported, then the screen stays up for 3 seconds
                            // before RTC is destroyed and the whole task is removed. The coroutine
                            // runs in lifecycleScope, so it is cancelled if the activity is
                            // destroyed first.
                            lifecycleScope.launch {
                                viewModel.callbackCallResult()
                                delay(3000)
                                destroyRtc()
                                finishAndRemoveTask()
                            }
                        } else viewModel.setCallUsers(ArrayList(it))
                    }
            }
        }
        // Only uids that already have a surface entry are updated; a camera change for a uid not
        // yet in the map is dropped.
        rtcManager.onUserSwitchCamera = { uid, isOpen ->
            try {
                runOnUiThread {
                    frameLayoutMap[uid]?.let { frameLayoutMap[uid] = Pair(isOpen, it.second) }
                }
            } catch (e: Exception) {
            }
        }
        // Rebuilds the state stored by minimizeToFloatingWindow. The local camera status is 1 when
        // the saved map's entry for the user's own id has its flag set, and 0 otherwise. The saved
        // member list is reused; if none was saved, a new list holding only the local user is
        // used.
        if (isRestoreState) {
            viewModel.setCameraStatus(
                if (map?.get(getUserInfo()?.id.toString())?.first == true) 1 else 0
            )
            viewModel.setCallUsers(
                users ?: ArrayList<CallUser>().apply {
                    if (find { it.userId == userInfo?.id } == null) {
                        add(
                            0, CallUser(
                                userInfo?.id ?: "",
                                userInfo?.username ?: "",
                                userInfo?.head ?: ""
                            )
                        )
                    }
                }
            )
        }
        // The first non-empty member list fetches the token and starts the call service
        val callUsersHandler = CallUsersHandler(Ref.BooleanRef(), isRestoreState, this, targetId, isSend)
        viewModel.callUsers.observe(this) { callUsersHandler(it) }
        // invited is captured by the observer below. After a fresh, non-restored start, the first
        // member list sends the invite tip with true and every later list sends it with false. The
        // tip is sent only when isSend is false.
        var invited = false
        viewModel.callUsers.observe(this@RtcGroupActivity) {
            it?.let {
                if (!isRestoreState) {
                    if (!invited) {
                        if (!isSend) SendGroupCallTipUtils.sendInviteTip(targetId, true, it)
                        invited = true
                    } else {
                        if (!isSend) SendGroupCallTipUtils.sendInviteTip(targetId, false, it)
                    }
                }
            }
        }
        setContent {
            rememberSystemUiController()
                .setStatusBarColor(Color.Transparent, darkIcons = true)
            // Each status reads as 1 until the view model's LiveData first emits.
            val cameraState = viewModel.cameraStatus.observeAsState(1)
            val micState = viewModel.micStatus.observeAsState(1)
            val speakerState = viewModel.speakerStatus.observeAsState(1)
            val cameraStatus by cameraState
            val micStatus by micState
            val speakerStatus by speakerState
            val callUserList by viewModel.callUsers.observeAsState(arrayListOf())
            val isShowConfirmHangUpDialog by viewModel.isShowConfirmHangUpDialog
                .observeAsState(false)
            // This dialog is opened by the back key through the view model. Confirming tears down
            // RTC and finishes; dismissing only hides the dialog.
            if (isShowConfirmHangUpDialog) CommonCenterDialog("确定要挂断通话吗？",
                rightText = "挂断",
                rightClick = {
                    viewModel.setShowConfirmHangUpDialog(false)
                    destroyRtc()
                    finish()
                },
                onDismissRequest = { viewModel.setShowConfirmHangUpDialog(false) }
            )
            // 1 means on for the camera, the mic and the speaker alike (the view model defaults)
            LaunchedEffect(cameraStatus) {
                // A LaunchedEffect keyed on a status value cancels its previous run and starts
                // again on every change. The sync objects receive the State itself rather than the
                // value, so they read the newest status when they run.
                CameraStatusSync(this@RtcGroupActivity, cameraState).invoke(this)
            }
            LaunchedEffect(micStatus) {
                MicStatusSync(this@RtcGroupActivity, micState).invoke()
            }
            LaunchedEffect(speakerStatus) {
                SpeakerStatusSync(this@RtcGroupActivity, speakerState).invoke()
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                val zoomUser by viewModel.zoomUser.observeAsState()
                // Users shown in the grid, without the one currently zoomed in
                val realUsers = remember {
                    derivedStateOf { callUserList.filter { it.userId != zoomUser?.userId } }
                }
                // Column count follows member count, cameraStatus and zoom. Five or more members
                // with cameraStatus below 10 give 3 columns, or 4 with a zoomed user; with
                // cameraStatus of 15 or more, or a zoomed user, they give 5, otherwise 4. Fewer
                // than five members give 2, or 3 with a zoomed user. Example: 6 members,
                // cameraStatus 1, no zoom gives 3.
                val gridColumns = if (callUserList!!.size >= 5) {
                    if (cameraStatus < 10) if (zoomUser == null) 3 else 4
                    else if (cameraStatus >= 15 || zoomUser != null
                    ) 5 else 4
                } else {
                    if (zoomUser == null) 2 else 3
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    SpacerHeight(height = 66.dp)
                    // The zoomed user is shown as a full-width square above the grid; tapping it
                    // clears the zoom, and that user returns to the grid through realUsers.
                    zoomUser?.let {
                        val surfaceView = frameLayoutMap[it.userId]
                        val isOpen = surfaceView?.first ?: false
                        Box(modifier = Modifier
                            .clickableNoRipper { viewModel.setZoomUser(null) }
                            .fillMaxWidth()
                            .aspectRatio(1f)) {
                            // A View can have only one parent, so the surface is detached from
                            // wherever it was attached before it is handed to AndroidView; adding
                            // it while it still had a parent would throw.
                            surfaceView?.second?.let { surface ->
                                AndroidView(factory = {
                                    (surface.parent as ViewGroup?)?.removeView(surface)
                                    surface
                                },
                                    modifier = Modifier.fillMaxSize(),
                                    update = {
                                        when (surface.visibility) {
                                            // A visible surface is put in the media-overlay layer
                                            // so it draws above other SurfaceViews in the window;
                                            // a gone one is taken out of the on-top layer.
                                            View.VISIBLE -> surface.setZOrderMediaOverlay(true)
                                            View.GONE -> surface.setZOrderOnTop(false)
                                        }
                                    }
                                )
                            }
                            // The avatar covers the tile whenever the camera flag is false, which
                            // includes users with no map entry at all.
                            if (!isOpen) {
                                AsyncImage(
                                    model = it.head,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            // A user with no surface has not joined through RTC yet and gets the
                            // waiting overlay; a joined user gets a one-line name strip at the
                            // bottom instead.
                            if (surfaceView?.second == null) Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color(0x80000000)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    "等待加入",
                                    color = Color.White,
                                    fontSize = 16.sp
                                )
                            } else Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 20.dp)
                                    .background(Color(0x80000000))
                                    .align(Alignment.BottomCenter),
                                contentAlignment = Alignment.Center
                            ) {
                                val displayName = getDisPlayName(it.userId, it.username, false)
                                Text(
                                    text = displayName,
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    lineHeight = 16.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                    // The grid lists the members other than the zoomed user, with gridColumns from
                    // above.
                    VerticalGrid(
                        modifier = Modifier
                            .padding(horizontal = 30.dp)
                            .statusBarsPadding(),
                        columns = gridColumns,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) { UserGridContent(realUsers, this@RtcGroupActivity).invoke(this) }
                }

                // Four controls in a 3-column grid, so hang-up wraps onto a second row.
                VerticalGrid(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 66.dp),
                    columns = 3,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    callControlItem(micState, speakerState, cameraState, this@RtcGroupActivity)
                }

                // The top-left button minimizes the call into a floating window.
                Box(
                    modifier = Modifier
                        .clickableNoRipper { minimizeToFloatingWindow(targetId, isSend) }
                        .statusBarsPadding()
                        .padding(start = 12.dp, top = 12.dp)
                        .size(44.dp)
                        .background(Color(0xFF515151), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.minimize_windows),
                        contentDescription = null,
                        contentScale = ContentScale.Inside,
                        modifier = Modifier.size(28.dp)
                    )
                }
            }
        }
    }

    /**
     * From API 26 on, startForegroundService is needed to start a service that will run in the
     * foreground, and that service must then call startForeground promptly; older versions use
     * plain startService.
     */
    fun startRtcService(intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Mic uses MicStatusToggle and hang-up uses ShowHangUpToastAction. Camera and speaker each
     * flip their view model value: 1 becomes 0, and any other value becomes 1.
     */
    private fun VerticalGridScope.callControlItem(
        micStatus: State<Int>,
        speakerStatus: State<Int>,
        cameraStatus: State<Int>,
        activity: RtcGroupActivity
    ) {
        item {
            CallControlItem(if (micStatus.value == 1) R.mipmap.mic_status_open else R.mipmap.mic_status_close, "麦克风", MicStatusToggle(activity, micStatus))
        }
        item {
            CallControlItem(if (cameraStatus.value == 1) R.mipmap.camera_status_open else R.mipmap.camera_status_close, "摄像头") {
                activity.viewModel.setCameraStatus(if (cameraStatus.value == 1) 0 else 1)
            }
        }
        item {
            CallControlItem(if (speakerStatus.value == 1) R.mipmap.speaker_status_open else R.mipmap.speaker_status_close, "扬声器") {
                activity.viewModel.setSpeakerStatus(if (speakerStatus.value == 1) 0 else 1)
            }
        }
        item { CallControlItem(R.mipmap.cut_off_call, "挂断", ShowHangUpToastAction(activity)) }
    }

    /**
     * RTC is not torn down here, so finishing through minimizeToFloatingWindow leaves the call
     * running in the floating window.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        GroupMemberActivity.flag = false
    }

    /**
     * clearState runs first, so the user, camera and offline callbacks are detached from
     * RtcManager before it is destroyed.
     */
    fun destroyRtc() {
        clearState()
        rtcManager.destroy(this)
        CallAudioPlayer.release()
    }

    /**
     * Back never closes the screen directly; it only asks for confirmation, and the event is
     * consumed by returning true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                viewModel.setShowConfirmHangUpDialog(true)
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Minimizing needs the overlay permission. Without it the permission screen is requested, this
     * activity stays open, and the user has to tap again once permission is granted.
     */
    private fun minimizeToFloatingWindow(targetId: String?, isSend: Boolean) {
        if (!OverlayPermissionUtils.hasOverlayPermission(this)) {
            // 请求悬浮窗权限
            OverlayPermissionUtils.requestOverlayPermission(this, 222)
            Toaster.show("请开启悬浮窗权限")
            return
        }
        // 显示悬浮窗，传入权限参数
        FloatingWindowManager.showFloatingWindow(
            this,
            null,
            66,
            66,
            true
        )
        // finish only schedules destruction, so the view model's members and frameLayoutMap still
        // hold current values when saveState stores them. saveState also detaches the RTC
        // callbacks that point at this instance.
        finish()
        saveState(viewModel.callUsers.value, targetId, isSend, frameLayoutMap)
    }

    /**
     * Process-wide saved call state that outlives the activity while the call continues in the
     * floating window.
     */
    companion object {
        var targetId: String? = null
        var isSend: Boolean? = null
        var users: ArrayList<CallUser>? = null
        var map: SnapshotStateMap<String, Pair<Boolean, SurfaceView>>? = null

        // 保存当前通话状态到单例
        fun saveState(
            users: ArrayList<CallUser>?,
            targetId: String?,
            isSend: Boolean,
            map: SnapshotStateMap<String, Pair<Boolean, SurfaceView>>
        ) {
            // Stores references to the caller's list and map, then detaches the join, camera and
            // offline callbacks so the finishing activity stops receiving them.
            this.targetId = targetId
            this.users = users
            this.isSend = isSend
            RtcManager.instance.onUserJoined = null
            RtcManager.instance.onUserSwitchCamera = null
            RtcManager.instance.onUserOffline = null
            this.map = map
        }

        // 清除保存的状态（通话结束后调用）
        fun clearState() {
            // Clears every saved field and detaches the same three callbacks; destroyRtc calls
            // this before destroying RtcManager.
            this.targetId = null
            this.users = null
            this.isSend = null
            this.map = null
            RtcManager.instance.onUserJoined = null
            RtcManager.instance.onUserSwitchCamera = null
            RtcManager.instance.onUserOffline = null
        }

        // 恢复通话状态
        fun restoreState() {
            // Relaunches the call on the activity ActivityStackManager reports as displayed, with
            // invite false and isRestoreState true. If isSend was never saved, it is null and the
            // method returns without launching, so an empty saved state is ignored.
            ActivityStackManager.getSingleton().displayActivity?.let {
                launch(
                    it,
                    this@Companion.targetId,
                    this@Companion.users,
                    false,
                    this@Companion.isSend ?: return,
                    true
                )
            }
        }

        /**
         * Requests RECORD_AUDIO and CAMERA through XXPermissions with PermissionInterceptor before
         * opening the call screen.
         */
        fun launch(
            context: Context,
            targetId: String?,
            users: List<CallUser>?,
            invite: Boolean = false,
            isSend: Boolean = true,
            isRestoreState: Boolean = false,
        ) {
            XXPermissions.with(context)
                .permission(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                    )
                )
                .interceptor(PermissionInterceptor())
                .request(
                    object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String?>,
                            all: Boolean
                        ) {
                            // The else pairs with the targetId check, so the toast covers only a
                            // null targetId. When the permissions are granted only partly (all is
                            // false), nothing is started and no message is shown.
                            if (all) if (targetId != null) context.startActivity(
                                Intent(
                                    context, RtcGroupActivity::class.java
                                ).apply {
                                    putExtra("targetId", targetId)
                                    putExtra("isSend", isSend)
                                    putExtra("invite", invite)
                                    putExtra("isRestoreState", isRestoreState)
                                    putParcelableArrayListExtra(
                                        "users",
                                        users as ArrayList<out Parcelable?>?
                                    )
                                    // Starting an activity from a context that is not an Activity
                                    // requires FLAG_ACTIVITY_NEW_TASK.
                                    if (context !is Activity) {
                                        // 上下文不是 Activity 时需要新任务栈
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                })
                            else Toaster.show("targetId为null")
                        }

                        override fun onDenied(
                            permissions: MutableList<String?>,
                            never: Boolean
                        ) {
                            // A denial always shows the general message. A permanent denial then
                            // opens the system permission settings for the denied permissions;
                            // otherwise a failure message follows.
                            Toaster.show("请开启录音和录屏权限")
                            if (never) {
                                Toaster.show("被永久拒绝授权，请手动授予录音和录屏权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(context, permissions)
                            } else {
                                Toaster.show("获取录音和录屏权限失败")
                            }
                        }
                    }
                )
        }
    }
}

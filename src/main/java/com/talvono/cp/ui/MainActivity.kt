/*
 * Hosts the main screen: a ViewPager2 of tab fragments steered by a Compose bottom bar, plus
 * Compose version-check and upgrade dialogs. All of these read LiveData from MainViewModel and
 * ImManager. onCreate starts the view model's loads, may refresh the IM token, sets up
 * edge-to-edge window flags, builds the views and asks for notification permission. Both onCreate
 * and onNewIntent pass the intent to handleAnswerCall, so answering from a call notification opens
 * the RTC screen whether or not the activity already existed.
 */
package com.talvono.cp.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.talvono.cp.MainViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.NewFriendEvent
import com.talvono.cp.im.CallNotificationHelper
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.voice.RtcActivity
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.result.CallUser
import com.talvono.cp.ui.dialog.VersionCheckDialog
import com.talvono.cp.ui.dialog.VersionUpgrade2Dialog
import com.talvono.cp.ui.dialog.VersionUpgradeDialogViewModel
import com.talvono.cp.util.ActivityStackManager
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.widget.MyNavigationBar
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class MainActivity : FragmentActivity() {

    internal val viewModel: MainViewModel by viewModels()
    private val apkVersionViewModel: VersionUpgradeDialogViewModel by viewModels()
    private lateinit var viewPager2: ViewPager2
    private lateinit var composeView: ComposeView

    companion object {
        /**
         * Calls ActivityStackManager's exitAllActivity before starting this activity with
         * FLAG_ACTIVITY_CLEAR_TASK. onCreate reads the isLogin extra back to decide on the IM
         * login.
         */
        fun launch(context: Context, isLogin: Boolean) {
            ActivityStackManager.getSingleton().exitAllActivity()
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("isLogin", isLogin)
            })
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view model is updated directly. The unread
     * value is widened to Long to match newFriendCount, which the bottom bar observes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewFriendEvent) {
        viewModel.setNewFriendCount(event.unread.toLong())
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the receipts are cleared each time
        // the screen becomes visible, not only on creation.
        MessageReadReceiptsUtils.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered at the very start of onCreate; onDestroy unregisters it so EventBus does not
        // keep a reference to a destroyed activity.
        EventBus.getDefault().register(this)
        // Defaults to false when the intent lacks the extra, so the IM login below runs only for
        // intents that set isLogin to true, as launch can.
        val isImLogin = intent.getBooleanExtra("isLogin", false)
        viewModel.getUserInfo()
        viewModel.getVersion()
        viewModel.getMyGroupList()
        viewModel.getFriendList()
        ImManager.getInstance().getCircleUnreadInfo()
        // The token is fetched and observed only when isReloadApp is set. Null emissions are
        // ignored. A non-null token is always stored through SwitchAccountManager, but it is used
        // to log in only when isLogin was true and ImManager is not already logged in, so repeated
        // emissions do not log in twice.
        if(MyApplication.getInstance().isReloadApp){
            viewModel.getIMToken()
            viewModel.refreshTokenStatus.observe(this) { token ->
                if (token != null) {
                    SwitchAccountManager.updateImToken(token)
                    if (isImLogin && !ImManager.getInstance().isLogin()) {
                        ImManager.getInstance().login(token)
                    }
                }
            }
        }
        // Window setup runs before setContentView so the layout is drawn behind the system bars.
        // ImmersionBar then makes both bars transparent with dark icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        //启用对称式边到边的模式
        enableEdgeToEdge()
        val immersionBar = ImmersionBar.with(this, false)
        // 透明状态栏，不写默认透明色
        immersionBar.transparentStatusBar()
        // 状态栏字体是深色，不写默认为亮色
        immersionBar.statusBarDarkFont(true)
        // 设置透明导航栏
        immersionBar.navigationBarColor("#00000000")
        immersionBar.navigationBarDarkIcon(true)
        // 初始化沉浸式
        immersionBar.init()
        setContentView(R.layout.activity_main)
        initView()
        requestNotificationPermission()

        handleAnswerCall(intent)
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest intent. handleAnswerCall then
        // covers an activity that was already running.
        setIntent(intent)
        handleAnswerCall(intent)
    }

    /**
     * 通知栏点击接听后，直接打开 RTC 页面
     */
    private fun handleAnswerCall(intent: android.content.Intent?) {
        // Each guard returns silently. The intent must carry answer_call as true, and
        // CallNotificationHelper must still hold a pending call with non-null data.
        if (intent?.getBooleanExtra("answer_call", false) != true) return
        val pending = CallNotificationHelper.pendingCall ?: return
        val data = pending.data ?: return
        val user = data.users.firstOrNull()

        CallNotificationHelper.cancel(this)

        // Group calls pass every user as a CallUser. One-to-one calls use only the first user; an
        // empty list gives empty strings for id, name and image.
        if (pending.isGroup) {
            RtcGroupActivity.launch(
                this,
                pending.targetId,
                data.users.map { CallUser(it.userId, it.username, it.head) },
                isSend = false,
            )
        } else {
            RtcActivity.launch(
                this,
                targetId = user?.userId ?: "",
                name = user?.username ?: "",
                image = user?.head ?: "",
                data.type,
                false,
                true,
            )
        }
    }

    /**
     * 请求通知权限（Android 13+）
     */
    private fun requestNotificationPermission() {
        // API 33 is Android 13, where POST_NOTIFICATIONS became a runtime permission. Older
        // versions, and a permission already granted, skip the request.
        if (Build.VERSION.SDK_INT < 33) return
        if (XXPermissions.isGranted(this, Permission.POST_NOTIFICATIONS)) return
        XXPermissions.with(this)
            .permission(Permission.POST_NOTIFICATIONS)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {}
            })
    }

    private fun initView() {
        viewPager2 = findViewById<ViewPager2>(R.id.viewpager_2).apply {
            // With swiping off, pages change only through the bottom bar's onItemClick. An
            // offscreen limit of 3 keeps neighbouring fragments alive across switches.
            this.isUserInputEnabled = false
            offscreenPageLimit = 3
            adapter = MyFragmentStateAdapter(this@MainActivity)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Copies the current page into selectIndex, which the bottom bar observes.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.setSelectIndex(position)
                }
            })
        }

        composeView = findViewById<ComposeView>(R.id.bottom_bar)
        composeView.setContent {
            // Each observeAsState starts at 0, so the badges show zero until the first emission.
            val imMsgCount = ImManager.getInstance().msgCount.observeAsState(0L)
            val selectIndex = viewModel.selectIndex.observeAsState(0)
            val noticeBean = ImManager.getInstance().circleNotice
            val newFriendCount = viewModel.newFriendCount.observeAsState(0L)
            // A null circle notice gives a circle count of 0. onItemClick sets the index and jumps
            // without animation; the pager's onPageSelected then sets the same index again.
            MyNavigationBar(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(bottom = 15.dp)
                    .navigationBarsPadding()
                    .height(59.dp),
                list = viewModel.bottomList,
                selectIndex = selectIndex.value,
                imMsgCount = imMsgCount.value,
                newFriendCount = newFriendCount.value,
                circleMsgCount = noticeBean.value?.likeAndCommentUnreadNum ?: 0L,
                onItemClick = {
                    viewModel.setSelectIndex(it)
                    viewPager2.setCurrentItem(it, false)
                },
            )
        }
        // Two dialogs run in sequence. Confirming VersionCheckDialog hides it and shows
        // VersionUpgrade2Dialog; cancel or dismiss only hides it. Both dialogs treat updateState
        // == 1 as a forced upgrade, while updateState 0 or a null result gives false. Missing text
        // fields become empty strings.
        findViewById<ComposeView>(R.id.versionView).setContent {
            val apkMsgResult = viewModel.apkMsgResult.observeAsState()
            val isShowApkVersion = viewModel.isShowApkVersion.observeAsState()
            if (isShowApkVersion.value == true) {
                VersionCheckDialog(
                    version = apkMsgResult.value?.verInformat ?: "",
                    content = apkMsgResult.value?.updateContent ?: "",
                    isForcedUpgrade = apkMsgResult.value?.updateState == 1,
                    onCancel = {
                        viewModel.setIsShowApkVersion(false)
                    },
                    // The dialog has already asked for storage permission before calling this.
                    onConfirm = {
                        viewModel.setIsShowApkVersion(false)
                        viewModel.setIsShowVersionUpgradeDialog(true)
                    },
                    onDismissRequest = {
                        //取消
                        viewModel.setIsShowApkVersion(false)
                    }
                )
            }
            // This dialog stays shown until its onDismiss clears the flag. It receives
            // apkVersionViewModel, which viewModels() scopes to this activity.
            val isVersionUpgrade = viewModel.isShowVersionUpgradeDialog.observeAsState()
            if (isVersionUpgrade.value == true) {
                VersionUpgrade2Dialog(
                    url = apkMsgResult.value?.updateAddress ?: "",
                    content = apkMsgResult.value?.updateContent ?: "",
                    isForcedUpgrade = apkMsgResult.value?.updateState == 1,
                    onDismiss = {
                        viewModel.setIsShowVersionUpgradeDialog(false)
                    },
                    viewModel = apkVersionViewModel
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

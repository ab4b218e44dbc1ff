/*
 * Shows the settings screen for one group, using the group id read from the launching intent.
 * onCreate registers the activity with EventBus, gives the id to the view model, calls initIM,
 * then builds a Compose UI from the view model's LiveData. Visibility flags in the view model
 * decide which dialogs are shown, and small action objects holding this activity handle their
 * dismiss and confirm callbacks. Group data reloads on every resume and on matching bus events.
 * The screen finishes once the remove or quit status reports Success.
 */
package com.talvono.cp.ui.im.groupsetting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalDensity
import androidx.core.view.WindowCompat
import com.talvono.cp.event.AddBlacklistEvent
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.event.RefreshGroupNotice
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.http.ResultState
import com.talvono.cp.widget.CommonBottomInputDialog
import com.talvono.cp.widget.CommonCenterDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupSettingActivity : AppCompatActivity() {

    /**
     * Created on first access, which happens in onCreate after super.onCreate; each producer
     * receives this activity.
     */
    internal val viewModel: GroupSettingViewModel by ViewModelLazy(
        GroupSettingViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        ViewModelExtrasProducer(null, this)
    )

    companion object {
        // The extra key must match the one onCreate reads back, or the screen opens with an empty
        // group id.
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupSettingActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Stays empty until onCreate runs; the filtered event handlers compare incoming ids against
     * it.
     */
    internal var groupId = ""

    /**
     * This handler and the transfer handler below reload all three data sets for any group id,
     * unlike the notice and blacklist handlers, which check the id first.
     */
    @Subscribe
    fun onEvent(event: RefreshGroupInfoEvent) {
        viewModel.getGroupInfo()
        viewModel.getGroupNumber()
        viewModel.getGroupNumberInfo()
    }

    @Subscribe
    fun onEvent(event: TransferGroupInfoEvent) {
        viewModel.getGroupInfo()
        viewModel.getGroupNumber()
        viewModel.getGroupNumberInfo()
    }

    /**
     * A notice change only needs group info, so the other two loads are skipped.
     */
    @Subscribe
    fun onEvent(event: RefreshGroupNotice) {
        if (event.groupId == groupId) {
            viewModel.getGroupInfo()
        }
    }

    @Subscribe
    fun onEvent(event: AddBlacklistEvent) {
        if (event.groupId == groupId) {
            viewModel.getGroupInfo()
            viewModel.getGroupNumber()
            viewModel.getGroupNumberInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it the bus keeps a reference to the
        // destroyed activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Also runs right after onCreate on first start, so the first load happens here, and again on
     * returning from screens opened from this one.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getGroupNumber()
        viewModel.getGroupInfo()
        viewModel.getGroupNumberInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // A missing extra becomes "" rather than null, and that value is passed on unchanged.
        groupId = intent?.getStringExtra("groupId") ?: ""
        // The id is set before initIM and before the loads in onResume, which come later in the
        // lifecycle.
        viewModel.setGroupId(groupId)
        viewModel.initIM()
        // The window draws behind the system bars, so the content has to handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Where an initial value is given, the UI has a value before the LiveData emits;
            // groupInfo, selfGroupNumberInfo and the status start as null.
            val list = viewModel.list.observeAsState(arrayListOf())
            val groupInfo = viewModel.groupInfo.observeAsState()
            val selfGroupNumberInfo = viewModel.selfGroupNumberInfo.observeAsState()
            val isTop = viewModel.isTop.observeAsState(false)
            val noDisturbing = viewModel.noDisturbing.observeAsState(false)
            val isBanned = viewModel.isBanned.observeAsState(false)
            val removeOrQuitGroupStatus = viewModel.removeOrQuitGroupStatus.observeAsState()
            // Close the screen once the group was dissolved or left
            LaunchedEffect(removeOrQuitGroupStatus.value) {
                if (removeOrQuitGroupStatus.value is ResultState.Success) {
                    finish()
                }
            }
            val isShowCleanHistoryDialog = viewModel.isShowCleanHistoryDialog.observeAsState(false)
            if (isShowCleanHistoryDialog.value) {
                // Each dialog is composed only while its flag is true; the action objects call
                // back into the view model through this activity.
                CommonCenterDialog(
                    title = "提示",
                    content = "删除聊天记录？",
                    onDismiss = HideCleanHistoryDialogAction(this),
                    onConfirm = CleanHistoryMessageAction(this)
                )
            }
            val isShowRemoveGroupDialog = viewModel.isShowRemoveGroupDialog.observeAsState(false)
            if (isShowRemoveGroupDialog.value) {
                CommonCenterDialog(
                    title = "确认解散此群聊？",
                    onDismiss = HideRemoveGroupDialogAction(this),
                    onConfirm = RemoveGroupAction(this)
                )
            }
            val isShowQuitGroupDialog = viewModel.isShowQuitGroupDialog.observeAsState(false)
            if (isShowQuitGroupDialog.value) {
                CommonCenterDialog(
                    title = "确认退出此群聊？",
                    onDismiss = HideQuitGroupDialogAction(this),
                    onConfirm = QuitGroupAction(this)
                )
            }
            val isShowInputGroupNameDialog =
                viewModel.isShowInputGroupNameDialog.observeAsState(false)
            if (isShowInputGroupNameDialog.value) {
                // defaultText is null while group info has not loaded yet.
                CommonBottomInputDialog(
                    title = "群名称",
                    hint = "修改群名称",
                    defaultText = groupInfo.value?.name,
                    onDismiss = HideInputGroupNameDialogAction(this),
                    onConfirm = UpdateGroupNameAction(this)
                )
            }
            val isShowMyGroupNickNameDialog =
                viewModel.isShowMyGroupNickNameDialog.observeAsState(false)
            if (isShowMyGroupNickNameDialog.value) {
                // Unlike the other dialogs, the callbacks are inline: confirm hides the dialog
                // first, then sends the entered text with the user's own id, or "" if member info
                // has not loaded.
                CommonBottomInputDialog(
                    title = "我在本群昵称",
                    hint = "修改我在本群昵称",
                    defaultText = selfGroupNumberInfo.value?.displayGroupName,
                    onDismiss = {
                        viewModel.setShowMyGroupNickNameDialog(false)
                    },
                    onConfirm = { groupName ->
                        viewModel.setShowMyGroupNickNameDialog(false)
                        viewModel.updateGroupName(groupName, selfGroupNumberInfo.value?.userId?.toString() ?: "")
                    }
                )
            }
            // Starts as true and is kept across recompositions; GroupSettingContent receives the
            // State object itself, not its value.
            val loading = remember { mutableStateOf(true) }
            val density = LocalDensity.current
            MaterialTheme {
                GroupSettingContent(
                    activity = this,
                    density = density,
                    list = list,
                    groupNumberInfo = selfGroupNumberInfo,
                    loading = loading,
                    groupInfo = groupInfo,
                    isBanned = isBanned,
                    isTop = isTop,
                    noDisturbing = noDisturbing
                )
            }
        }
    }

}

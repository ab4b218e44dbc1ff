/*
 * Shows group management settings for one group and sends each user action to
 * GroupManageViewModel. onCreate reads the group id, hands it to the view model and starts three
 * loads. It then builds a Compose screen that observes the view model's LiveData values, so every
 * switch, dialog and owner-only row is redrawn from view model state rather than from local state.
 * EventBus events from other screens trigger a reload or close this screen, and a successful
 * dissolve or quit sends the user to MainActivity.
 */
package com.talvono.cp.ui.im.groupmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ui.grouphelper.GroupHelperActivity
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupadministrators.GroupAdministratorsActivity
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.im.premission.GroupPermissionActivity
import com.talvono.cp.ui.im.silence.GroupSilenceActivity
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 文件描述 : 群管理
 */
class GroupManageActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the launch intent, and "" if the extra is absent. It is then
     * passed to the view model and to every child screen opened from the owner rows.
     */
    private var groupId: String = ""

    /**
     * The viewModels delegate scopes the view model to this activity, so its LiveData values
     * outlive configuration changes and are not reset when the content is rebuilt.
     */
    private val viewModel by viewModels<GroupManageViewModel>()

    /**
     * Any RefreshGroupInfoEvent posted while this activity is registered reloads the group info,
     * so the switches pick up changes made on other screens.
     */
    @Subscribe
    fun onEvent(event: RefreshGroupInfoEvent) {
        viewModel.getGroupInfo()
    }

    /**
     * A TransferGroupInfoEvent closes this screen without reloading anything.
     */
    @Subscribe
    fun onEvent(event: TransferGroupInfoEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity and keep calling its handlers.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registration of a class that has no @Subscribe methods; this class has
        // the two handlers above.
        EventBus.getDefault().register(this)
        groupId = intent?.getStringExtra("groupId") ?: ""
        // The fetch calls that follow take no arguments, so the id passed here is the only group
        // identifier they can get from this screen.
        viewModel.setGroupId(groupId)
        viewModel.getGroupInfo()
        viewModel.getGroupNumberInfo()
        // Lets content draw behind the system bars. The statusBarsPadding and
        // navigationBarsPadding modifiers below keep the content clear of the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        viewModel.getGroupNumber()
        setContent {
            // This value has no initial default, so it stays null until the view model emits.
            // While it is null, both the owner rows and the bottom dissolve or quit button are
            // hidden.
            val selfGroupNumberInfo by viewModel.selfGroupNumberInfo.observeAsState()
            // Each of these defaults is shown until the first emission, so the name switch starts
            // on and the other switches start off.
            val isJoinGroupApproval by viewModel.isJoinGroupApproval.observeAsState(false)
            val isManageChangeNameHead by viewModel.isManageChangeNameHead.observeAsState(true)
            val isShowRemoveGroupDialog by viewModel.isShowRemoveGroupDialog.observeAsState(false)
            val isOpenMemberProtection by viewModel.isOpenMemberProtection.observeAsState(false)
            // The flag lives in the view model, so the dialog stays open across recomposition.
            // Confirm clears the flag before calling removeGroup, so the dialog closes whatever
            // the call returns.
            if (isShowRemoveGroupDialog) {
                CommonCenterDialog(
                    title = "确认解散此群聊？",
                    onConfirm = {
                        viewModel.setShowRemoveGroupDialog(false)
                        viewModel.removeGroup()
                    },
                    onDismiss = {
                        viewModel.setShowRemoveGroupDialog(false)
                    }
                )
            }

            val isShowQuitGroupDialog by viewModel.isShowQuitGroupDialog.observeAsState(false)
            // Works like the dissolve dialog above: quitGroup runs only after the flag has been
            // cleared on confirm.
            if (isShowQuitGroupDialog) {
                CommonCenterDialog(
                    title = "确认退出此群聊？",
                    onConfirm = {
                        viewModel.setShowQuitGroupDialog(false)
                        viewModel.quitGroup()
                    },
                    onDismiss = {
                        viewModel.setShowQuitGroupDialog(false)
                    }
                )
            }
            // 监听退群是否成功
            val removeOrQuitGroupStatus by viewModel.removeOrQuitGroupStatus.observeAsState()
            // Keyed on the status object, so the effect runs again each time a different status
            // arrives. Only ResultState.Success acts; every other state does nothing.
            LaunchedEffect(removeOrQuitGroupStatus) {
                if (removeOrQuitGroupStatus is ResultState.Success) {
                    // 解散或退出成功回到首页
                    MainActivity.launch(this@GroupManageActivity, false)
                }
            }
            MaterialTheme {
                // 设置状态栏的颜色为透明，让它能融入我们顶部的背景色
                val systemUiController = rememberSystemUiController()
                // This runs on every recomposition of the theme block, so the transparent bar with
                // dark icons is set again each time state changes.
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true
                )
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color.White
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                    ) {
                        TitleBar(
                            title = "群管理",
                            leftClick = {
                                finish()
                            }
                        )
                        // The switch holds no state of its own. A click sends the negated observed
                        // value to the view model, and the switch flips only after the LiveData
                        // emits the new value.
                        ItemView(
                            isManageChangeNameHead,
                            "群聊名称修改",
                            "启用后，仅群主和管理员可修改群聊名称"
                        ) {
                            viewModel.setManageChangeNameHead(!isManageChangeNameHead)
                        }
                        ItemView(
                            isJoinGroupApproval,
                            "邀请确认",
                            "启用后，成员需要群主或管理员同意才可进群"
                        ) {
                            // If approval goes from true to false, the view model's update also
                            // hides the review entry below.
                            viewModel.setJoinGroupApproval(!isJoinGroupApproval)
                        }
                        // 邀请确认关闭的情况下，不用展示相关UI
                        if (isJoinGroupApproval) {
                            GroupSettingItem(
                                title = "邀请进群申请",
                                value = "",
                                isInto = true
                            ) {
                                GroupHelperActivity.launch(this@GroupManageActivity)
                            }
                        }
                        ItemView(
                            isOpenMemberProtection,
                            "成员保护",
                            "启用后，仅群主和管理员可添加群成员"
                        ) {
                            viewModel.setOpenMemberProtection(!isOpenMemberProtection)
                        }
                        // An 8 dp grey band separates the toggle rows from the owner rows below
                        // it.
                        HorizontalDivider(
                            color = Color(0xFFF2F3F4),
                            thickness = 8.dp
                        )
                        // If the info is still null, the whole owner block is skipped.
                        selfGroupNumberInfo?.let {
                            // Only rank 1 sees these four rows, and any other rank sees none of
                            // them. The rank is read on each recomposition, so a change to the
                            // emitted info can add or remove the rows.
                            if (it.rank == 1) {
                                // 群主
                                GroupSettingItem(
                                    title = "转让群主",
                                    value = "",
                                    isInto = true
                                ) {
                                    // Opens the member list with this group id, the value 6,
                                    // single selection (SelectType.RADIO) and the transfer title.
                                    // After a transfer, the TransferGroupInfoEvent handler closes
                                    // this screen.
                                    GroupMemberActivity.launch(
                                        this@GroupManageActivity,
                                        groupId,
                                        6,
                                        SelectType.RADIO,
                                        "转让群主"
                                    )
                                }
                                GroupSettingItem(
                                    title = "群管理员",
                                    value = "",
                                    isInto = true
                                ) {
                                    GroupAdministratorsActivity.launch(
                                        this@GroupManageActivity,
                                        groupId
                                    )
                                }
                                // Only this row passes ifShowLine = true, which draws a divider
                                // between permissions and silence.
                                GroupSettingItem(title = "成员权限", value = "", isInto = true, ifShowLine = true) {
                                    GroupPermissionActivity.launch(this@GroupManageActivity, groupId)
                                }
                                GroupSettingItem(title = "成员禁言", value = "", isInto = true) {
                                    GroupSilenceActivity.launch(this@GroupManageActivity, groupId)
                                }
                            }
                        }

                        // Shown for every rank once the info is loaded. Only the label and the
                        // dialog it opens depend on the rank.
                        if (selfGroupNumberInfo != null) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 12.dp)
                                    .background(Color.White),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row(
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            // The rank is read when the user clicks, not when the
                                            // row was drawn. Rank 1 opens the dissolve dialog, and
                                            // any other rank opens the quit dialog.
                                            if (selfGroupNumberInfo?.rank == 1) {
                                                // 群主
                                                viewModel.setShowRemoveGroupDialog(true)
                                            } else {
                                                viewModel.setShowQuitGroupDialog(true)
                                            }
                                        }
                                        .height(52.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Uses the same rank test as the click handler, so the label
                                    // always matches the dialog it opens.
                                    Text(
                                        text = if (selfGroupNumberInfo?.rank == 1) "解散该群聊" else "退出该群聊",
                                        color = Color(0xFFF02037),
                                        fontSize = 16.sp
                                    )
                                }
                            }
                        }

                    }

                }
            }
        }
    }



    /**
     * Draws one switch row: a title and hint stack takes all width left over by the weight,
     * followed by a 16 dp gap and the switch. isShowLine defaults to true, and none of the three
     * callers overrides it, so every switch row ends with an inset divider.
     */
    @Composable
    private fun ItemView(
        value: Boolean,
        title: String,
        hint: String,
        isShowLine: Boolean = true,
        onSwitch: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets long hint text wrap inside the leftover width instead of pushing
                // the switch off screen.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        color = Color(0xFF333333),
                        fontSize = 16.sp
                    )
                    SpacerHeight(height = 6.dp)
                    Text(
                        text = hint,
                        color = Color(0xFF999999),
                        fontSize = 14.sp
                    )
                }
                SpacerWidth(width = 16.dp)
                // The new checked value passed by CustomSwitch is ignored. onSwitch computes the
                // new value from view model state, so the UI always reflects the view model.
                CustomSwitch(
                    value,
                    onCheckedChange = {
                        onSwitch()
                    }
                )
            }
            if (isShowLine) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = Color(0xFFF2F3F4)
                )
            }
        }
    }

    companion object {

        /**
         * The extra key must stay "groupId" to match the key onCreate reads; a mismatch would
         * leave groupId as "".
         */
        fun launch(context: Context, groupId: String) {
            val starter = Intent(context, GroupManageActivity::class.java)
            starter.putExtra("groupId", groupId)
            context.startActivity(starter)
        }
    }
}

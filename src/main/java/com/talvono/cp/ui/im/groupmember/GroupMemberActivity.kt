/*
 * Shows a group's member list and lets the user pick members or act on them, configured by the
 * intent extras that launch writes and onCreate reads. onCreate registers with EventBus, passes
 * the group id to the view model and starts loading, then builds a Compose tree from the view
 * model's LiveData. Member and manager lists are derived states, so they recompute only when the
 * states they read change. Several bus events reload the list for the current type. A group
 * transfer event, or a true result from the view model, closes the screen.
 */
package com.talvono.cp.ui.im.groupmember

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.event.AddBlacklistEvent
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.event.RefreshGroupNumberInfo
import com.talvono.cp.event.SilenceEvent
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.widget.CommonCenterDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 群聊管理:群成员
 */
class GroupMemberActivity : AppCompatActivity() {

    /**
     * The type constants choose which member list the view model loads and how the screen behaves,
     * and each reload passes the chosen type.
     */
    companion object {

        const val TYPE_ALL_MEMBER = 2

        const val TYPE_SELECT_MEMBER = 7

        /**
         * The extra keys must match the ones onCreate reads. A maxCount of -1 means there is no
         * selection limit.
         */
        fun launch(
            context: Context,
            groupId: String,
            type: Int,
            isSelect: SelectType = SelectType.NONE,
            title: String? = null,
            maxCount: Int = -1,
            buttonText: String? = null
        ) {
            context.startActivity(Intent(context, GroupMemberActivity::class.java).apply {
                putExtra("groupId", groupId)
                putExtra("title", title)
                putExtra("buttonText", buttonText)
                putExtra("isSelect", isSelect)
                putExtra("maxCount", maxCount)
                putExtra("type", type)
            })
        }

        const val TYPE_ADD_MANAGER = 1

        const val TYPE_REMOVE_MEMBER = 3

        const val TYPE_MUTE_MEMBER = 4

        const val TYPE_DISABLE_RED_PACKET_WHITELIST = 5

        const val TYPE_TRANSFER_GROUP_OWNER = 6

        const val TYPE_REMOVE_MANAGER = 8

        /**
         * Lives in the companion, so every instance of the screen shares it. finish sets it to
         * true unless bool is true.
         */
        var flag = false
    }

    /**
     * When true, finish leaves the shared flag unchanged.
     */
    var bool = false
    internal var title: String? = null
    internal var groupId: String = ""
    internal val viewModel: GroupMemberViewModel by ViewModelLazy(
        GroupMemberViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        CreationExtrasProducer(null, this)
    )
    /**
     * Read once, when the activity object is constructed, which happens before onCreate runs.
     */
    internal val selfUserId: String = getUserInfo(this)?.id.toString()
    /**
     * Defaults to the all-members list until onCreate replaces it with the type extra.
     */
    internal var type = TYPE_ALL_MEMBER

    /**
     * Unlike the other refresh handlers, this one reloads without checking the group id.
     */
    @Subscribe
    fun onEvent(refreshGroupInfoEvent: RefreshGroupInfoEvent) {
        viewModel.getGroupNumber(type)
    }

    @Subscribe
    fun onEvent(silenceEvent: SilenceEvent) {
        // Events for other groups are ignored, so only this group's list reloads.
        if (silenceEvent.groupId != groupId) return
        viewModel.getGroupNumber(type)
    }

    @Subscribe
    fun onEvent(event: RefreshGroupNumberInfo) {
        if (event.groupId != groupId) return
        viewModel.getGroupNumber(type)
    }

    @Subscribe
    fun onEvent(event: AddBlacklistEvent) {
        if (event.groupId != groupId) return
        viewModel.getGroupNumber(type)
    }

    /**
     * Closes the screen for a transfer in any group, because the event's group is not checked.
     */
    @Subscribe
    fun onEvent(transferGroupInfoEvent: TransferGroupInfoEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
        if (bool.not()) flag = true
    }

    /**
     * Pairs with the register call in onCreate. Without it, the bus would keep a reference to this
     * destroyed activity and keep delivering events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val intent = intent
        groupId = intent.getStringExtra("groupId").orEmpty()
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type", TYPE_ALL_MEMBER)
        val buttonText = intent.getStringExtra("buttonText") ?: "完成"
        // The non-null cast throws if the extra is missing. launch always writes it, because its
        // default is NONE.
        val isSelect = intent.getSerializableExtra("isSelect") as SelectType
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The group id must be set before the loads below, so that they query this group.
        viewModel.setGroupId(groupId)
        viewModel.getGroupNumber(type)
        viewModel.getGroupNumberInfo()
        val maxCount = intent.getIntExtra("maxCount", -1)
        setContent {
            val searchText = viewModel.searchText.observeAsState("")
            val groupNumberResult = viewModel.result.observeAsState(false)
            // Keyed on the result value, so the effect reruns each time the value changes. It
            // closes the screen once the value becomes true.
            LaunchedEffect(groupNumberResult.value) {
                if (groupNumberResult.value) finish()
            }
            val memberList = viewModel.memberList.observeAsState()
            val ordinaryMemberList = viewModel.ordinaryMemberList.observeAsState()
            // remember keeps one derived state across recompositions. It recomputes only when
            // isSelect's data or the observed list changes.
            val realOrdinaryMemberList = remember { derivedStateOf(RealOrdinaryMemberList(isSelect, ordinaryMemberList, this)) }
            val manageList = viewModel.manageList.observeAsState()
            val realManageList = remember { derivedStateOf(RealManageListProvider(isSelect, manageList, this)) }
            val selectMemberList = remember { derivedStateOf(SelectMemberList(memberList)) }
            // A non-null member shows the transfer confirmation dialog. Cancel and confirm both
            // reset it to null, which hides the dialog.
            val dialogResult = remember { mutableStateOf<GroupNumberResult?>(null) }
            if (dialogResult.value != null) {
                CommonCenterDialog(
                    title = "提示",
                    content = "是否将群聊转让给“${dialogResult.value?.displayName}”",
                    onCancel = { dialogResult.value = null },
                    confirmText = "转让",
                    onConfirm = {
                        val userId = dialogResult.value?.userId.orEmpty()
                        viewModel.transferGroup(userId)
                        dialogResult.value = null
                    }
                )
            }
            MaterialTheme {
                // GroupMemberContent returns a composable function, which the trailing () invokes
                // right away inside the theme.
                GroupMemberContent(
                    this,
                    memberList,
                    searchText,
                    isSelect,
                    buttonText,
                    maxCount,
                    selectMemberList,
                    realManageList,
                    realOrdinaryMemberList,
                    dialogResult
                )()
            }
        }
    }
}

/*
 * Group administrators screen. onCreate reads the group id, gives it to the view model and loads
 * the group info and the member list; Compose observes both LiveData and renders StatusBarContent.
 * The activity registers on EventBus for RefreshGroupInfoEvent and reloads the same two sources,
 * unregistering in onDestroy. The top-level helpers below are the screen's actions: back, adding
 * admins through the member picker, opening a member's details and removing an admin.
 */
package com.talvono.cp.ui.im.groupadministrators

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 群管理员：lists the admins, removes one, or adds more through the member picker.
 */
class GroupAdministratorsActivity : AppCompatActivity() {

    companion object {
        /**
         * The group id travels as the "groupId" extra; onCreate reads it under that key.
         */
        fun launch(context: Context, groupId: String) {
            context.startActivity(Intent(context, GroupAdministratorsActivity::class.java).putExtra("groupId", groupId))
        }
    }

    /**
     * internal so the top-level helpers in this file, such as onRemoveClick, can reach the view
     * model.
     */
    internal val viewModel: GroupAdministratorsViewModel by ViewModelLazy(
        GroupAdministratorsViewModel::class,
        GroupAdministratorsActivityViewModelStore(this),
        GroupAdministratorsActivityViewModelFactory(this),
        GroupAdministratorsActivityCreationExtras(null, this)
    )

    /**
     * A RefreshGroupInfoEvent from anywhere reloads both the group info and the member list.
     */
    @Subscribe
    fun onEvent(event: RefreshGroupInfoEvent) {
        viewModel.getGroupInfo()
        viewModel.getGroupNumber()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate, so this activity gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Without the extra the id is an empty string, and that empty id is what the view model
        // and the picker receive.
        val groupId = intent.getStringExtra("groupId").orEmpty()
        // Must come before the two loads, which rely on the id being set.
        viewModel.setGroupId(groupId)
        viewModel.getGroupInfo()
        viewModel.getGroupNumber()
        setContent {
            val groupInfo = viewModel.groupInfo.observeAsState()
            // Starts as an empty list so the screen can render before the first response arrives.
            val manageList = viewModel.manageList.observeAsState(emptyList())
            MaterialTheme {
                StatusBarContent(this, groupInfo, manageList, groupId)
            }
        }
    }
}

/**
 * A named function object instead of a lambda; invoking it only finishes the activity.
 */
internal class ManageBackAction(private val activity: GroupAdministratorsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

/**
 * 添加管理员: opens the member picker in its add-admin mode.
 */
@Composable
internal fun AddAdministratorItem(activity: GroupAdministratorsActivity, groupId: String) {
    Text(
        text = "添加管理员",
        fontSize = 15.sp,
        color = Color(0xFF576B95),
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clickableNoRipper {
                // Opens the member picker in its add-manager type with multiple selection, titled
                // 添加管理员.
                GroupMemberActivity.launch(activity, groupId, GroupMemberActivity.TYPE_ADD_MANAGER, SelectType.MULTIPLE, "添加管理员")
            }
    )
}

internal fun onManageItemClick(activity: GroupAdministratorsActivity, item: GroupNumberResult, groupId: String) {
    // The user id goes through a string template, so it reaches the details screen as a string
    // together with the group id.
    UserDetailsActivity.launchWithGroup(activity, "${item.userId}", groupId)
}

internal fun onRemoveClick(activity: GroupAdministratorsActivity, item: GroupNumberResult) {
    // A null user id is sent as an empty string.
    activity.viewModel.removeAdministrator(item.userId.orEmpty())
}

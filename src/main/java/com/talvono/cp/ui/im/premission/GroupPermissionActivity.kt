/*
 * Shows one chat group's member-permission screen: a switch for the group's `disableRob` flag and,
 * while that flag is on, a list of listed members with add and delete controls. The activity reads
 * the group id from its launch intent, hands it to `GroupPermissionViewModel`, and renders Compose
 * UI driven by the view model's `groupInfo` and `manageList` LiveData. Toggles, row taps and
 * edit-mode exits are passed back to the view model, which republishes state for the UI to
 * recompose. The list is requested again on every resume, so changes made in the member picker
 * appear when this screen returns to the front.
 */
package com.talvono.cp.ui.im.premission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_17SP_BLUE
import com.talvono.cp.ui.ItemGroupMember
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity
import com.talvono.cp.ui.im.groupsetting.GroupSettingSwitchItem
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Holds only the group id and the edit-mode flag itself; all group and member data comes from the
 * view model.
 */
class GroupPermissionActivity : AppCompatActivity() {
    /**
     * Empty until `onCreate` reads the intent extra; later reads (picker launch, user details) use
     * whatever was stored there.
     */
    private var groupId: String = ""

    private val viewModel by viewModels<GroupPermissionViewModel>()

    companion object {
        // The extra key "groupId" must match the key read back in `onCreate`, or the screen starts
        // with an empty id.
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupPermissionActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after `onCreate` on first start and again each time the screen returns to the
        // foreground, for example after the picker opened at the "add" label closes.
        viewModel.getGroupNumber()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, which is why the layout below adds navigation-bar and
        // status-bar padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra becomes an empty string and is still passed to the view model rather
        // than closing the screen.
        groupId = intent?.getStringExtra("groupId") ?: ""
        // The id is set before `getGroupInfo` and before the first `onResume` call, so both
        // requests see it.
        viewModel.setGroupId(groupId)
        viewModel.getGroupInfo()
        setContent {
            // Both observed values are null until the LiveData first emits, hence the null-safe
            // checks throughout.
            val manageList by viewModel.manageList.observeAsState()
            val groupInfo by viewModel.groupInfo.observeAsState()
            // Plain `remember` state, so edit mode is kept across recompositions but not across
            // activity recreation.
            var isEditModel by remember { mutableStateOf(false) }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                Surface(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(), color = Color(0xFFF6F6F6)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                    ) {
                        TitleBar(title = "成员权限", leftClick = { finish() })
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(15.dp))
                        ) {
                            // With no group info yet, `disableRob == true` is false and the switch
                            // shows off.
                            GroupSettingSwitchItem(
                                title = "禁止领取红包",
                                isSwitch = groupInfo?.disableRob == true,
                                value = "",
                            ) {
                                // Toggles from the currently observed value and sends a one-key
                                // map; the switch only moves once `groupInfo` re-emits.
                                val oldValue = groupInfo?.disableRob == true
                                viewModel.updateGroupInfo(mapOf("disableRob" to !oldValue))
                            }
                            // The add/delete header appears only while the flag is on; turning it
                            // off hides both this row and the list below.
                            if (groupInfo?.disableRob == true) {
                                Divider(thickness = 0.5.dp, color = Color(0xFFF6F6F6))
                                Row(
                                    Modifier
                                        .padding(horizontal = 20.dp)
                                        .fillMaxWidth()
                                        .height(42.dp), verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = "添加成员", modifier = Modifier
                                            .clickableNoRipper {
                                                GroupMemberActivity.launch(
                                                    this@GroupPermissionActivity,
                                                    groupId = groupId,
                                                    type = 5,
                                                    isSelect = SelectType.MULTIPLE,
                                                    title = "添加成员",
                                                    buttonText = "添加"
                                                )
                                            }, style = TS_17SP_BLUE
                                    )
                                    // `isNullOrEmpty()` on a null list yields null through `?.`,
                                    // and null is not `false`, so the delete toggle shows only for
                                    // a non-null, non-empty list.
                                    if (manageList?.isNullOrEmpty() == false) {
                                        Spacer(modifier = Modifier.weight(1f))
                                        Text(text = if (isEditModel.not()) "删除" else "确定",
                                            modifier = Modifier
                                                .clickableNoRipper {
                                                    // Entering edit mode only flips the flag; leaving
                                                    // it, by tapping the label again, also calls
                                                    // `viewModel.cancel()`.
                                                    isEditModel = !isEditModel
                                                    if (isEditModel.not()) viewModel.cancel()
                                                },
                                            style = TS_17SP_BLUE)
                                    }
                                }
                            }
                            if (groupInfo?.disableRob == true) {
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 20.dp),
                                    contentPadding = PaddingValues(vertical = 21.dp),
                                    verticalArrangement = Arrangement.spacedBy(11.dp)
                                ) {
                                    // A null list yields zero rows, and each index is re-read
                                    // null-safely.
                                    items(manageList?.size ?: 0) {
                                        manageList?.get(it)?.let {
                                            // Outside edit mode `null` is passed rather than
                                            // `false`, so rows get no selection value at all.
                                            val isSelect = if (isEditModel) it.isSelect else null
                                            val url = it.head
                                            // Uses the first non-empty value among remark,
                                            // nickname and username. For example, remark "" with
                                            // nickname "Ann" gives "Ann"; if all three are null or
                                            // empty, the name is "".
                                            val name =
                                                it.remark.takeIf { !it.isNullOrEmpty() }
                                                    ?: it.nickname.takeIf { !it.isNullOrEmpty() }
                                                    ?: it.username.orEmpty()
                                            // A missing rank falls back to 3 before being passed
                                            // to the row.
                                            val type = it.rank ?: 3
                                            ItemGroupMember(
                                                image = url,
                                                name = name,
                                                des = if (it.onlineStatus == 1) {
                                                    "在线"
                                                } else {
                                                    // Offline members with no `offlineTime` get an empty
                                                    // status line; otherwise the time is appended to the
                                                    // last-online prefix.
                                                    if (it.offlineTime == null) {
                                                        ""
                                                    } else {
                                                        "最后在线 ${it.offlineTime}"
                                                    }
                                                },
                                                rank = type,
                                                isSelect = isSelect
                                            ) {
                                                // The same tap changes meaning with the mode: in
                                                // edit mode the member goes to `updateList`,
                                                // otherwise that member's details open within this
                                                // group.
                                                if (isEditModel) {
                                                    viewModel.updateList(it)
                                                } else {
                                                    UserDetailsActivity.launchWithGroup(
                                                        this@GroupPermissionActivity,
                                                        it.userId.toString(),
                                                        groupId
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

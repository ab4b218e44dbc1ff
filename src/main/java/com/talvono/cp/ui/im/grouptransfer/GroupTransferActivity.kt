/*
 * Hosts the group-transfer screen. It reads the group id from the launch intent, asks the view
 * model for the manager list, and renders GroupTransferContent from three LiveData streams
 * observed as Compose state. A screen-local flag controls the confirm dialog: confirming hides the
 * dialog and calls transferGroup. The activity stays registered on the default EventBus from
 * onCreate to onDestroy, and any TransferGroupInfoEvent closes it.
 */
package com.talvono.cp.ui.im.grouptransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.event.TransferGroupInfoEvent
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.widget.CommonCenterDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 群聊转让
 */
class GroupTransferActivity : ComponentActivity() {

    companion object {

        /**
         * Callers should start the screen through this method so that the "groupId" extra key
         * matches the one read in onCreate.
         */
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupTransferActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily by viewModels on first access; onCreate is the first place that reads it.
     */
    val viewModel by viewModels<GroupTransferViewModel>(extrasProducer = DefaultGroupTransferExtras(null, this))

    @Subscribe
    fun onEvent(event: TransferGroupInfoEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra becomes an empty string, and that empty id is still used by the request
        // on the next line.
        viewModel.groupId = intent.getStringExtra("groupId") ?: ""
        viewModel.getGroupManagerList()
        setContent {
            val searchText: String by viewModel.searchText.observeAsState(initial = "")
            val managerList: List<GroupNumberResult>? by viewModel.managerList.observeAsState()
            val currentSelect: GroupNumberResult? by viewModel.currentSelect.observeAsState()
            // The same flag is passed to ConfirmButton, which sets it to true. Both dialog
            // callbacks set it back to false.
            val isShowTransferHintDialog = remember { mutableStateOf(false) }
            if (isShowTransferHintDialog.value) {
                CommonCenterDialog(
                    title = "提示",
                    confirmText = "转让",
                    content = "是否将群聊转让给“${currentSelect?.displayName}”",
                    onDismiss = {
                        isShowTransferHintDialog.value = false
                    },
                    onConfirm = {
                        isShowTransferHintDialog.value = false
                        viewModel.transferGroup()
                    }
                )
            }
            MaterialTheme {
                GroupTransferContent(managerList, this@GroupTransferActivity, isShowTransferHintDialog, currentSelect, searchText)
            }
        }
    }
}

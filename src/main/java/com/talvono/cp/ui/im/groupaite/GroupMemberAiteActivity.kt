/*
 * Hosts the member-picking screen. launch starts it with a group id extra, and onCreate passes
 * that id to the view model, starts its loads and builds the Compose UI. LiveData from the view
 * model is observed as Compose state, and the selected members are derived from the shown list.
 * All of this goes with the activity itself to GroupMemberAiteContent, so the action classes can
 * reach viewModel and call finish().
 */
package com.talvono.cp.ui.im.groupaite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.getUserInfo

class GroupMemberAiteActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupMemberAiteActivity::class.java).apply {
                putExtra("groupId", groupId)
            }
            context.startActivity(intent)
        }
    }

    private var groupId = ""

    /**
     * viewModels() scopes the view model to this activity so it survives configuration changes;
     * the action classes reach it through this internal property.
     */
    internal val viewModel: GroupMemberAiteViewModel by viewModels()

    /** 当前账号id */
    private val selfUserId = getUserInfo(this)?.id.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty group id rather than null.
        groupId = intent?.getStringExtra("groupId") ?: ""
        // Content draws behind the system bars, so insets are left to the Compose content.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        viewModel.setGroupId(groupId)
        viewModel.getGroupNumber()
        viewModel.getGroupNumberInfo()
        setContent {
            // Until the LiveData emits, isAtAll reads false, searchText reads empty and numberList
            // reads null.
            val isAtAll by viewModel.isAtAll.observeAsState(false)
            val searchText by viewModel.searchText.observeAsState("")
            val numberList by viewModel.showNumberList.observeAsState()

            val selectMemberList = remember {
                // Keeps only members with isSelect true; a null numberList yields a null
                // selection, which CompleteButton treats as empty.
                derivedStateOf {
                    numberList?.filter { it.isSelect }
                }
            }
            MaterialTheme {
                GroupMemberAiteContent(
                    activity = this@GroupMemberAiteActivity,
                    selectMemberList = selectMemberList,
                    searchText = searchText,
                    isAtAll = isAtAll,
                    numberList = numberList
                )
            }
        }
    }
}

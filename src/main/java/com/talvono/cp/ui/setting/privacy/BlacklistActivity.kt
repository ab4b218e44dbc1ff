package com.talvono.cp.ui.setting.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.widget.CommonCenterDialog

class BlacklistActivity : AppCompatActivity() {

    private val viewModel: BlacklistViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts before the UI is set, so the list observed below fills in when the
        // result arrives.
        viewModel.getUserBlackList()

        // Content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MaterialTheme {
                BlackListPage()
            }
        }
    }

    @Composable
    private fun BlackListPage() {
        val blackList by viewModel.showNumberList.observeAsState()
        // Pair of (userId, username) for the entry awaiting removal confirmation
        var isShowRemoveUserBlacklistDialog by remember { mutableStateOf<Pair<String, String>?>(null) }

        // The confirmation dialog is shown exactly while a pending entry is set. Both dismissing
        // and confirming clear it, so the dialog closes after one removal request.
        if (isShowRemoveUserBlacklistDialog != null) {
            CommonCenterDialog(
                content = "确认将“${isShowRemoveUserBlacklistDialog?.second}”\n移除黑名单",
                onDismissRequest = { isShowRemoveUserBlacklistDialog = null },
                rightClick = {
                    viewModel.removeBlacklist(isShowRemoveUserBlacklistDialog?.first.orEmpty())
                    isShowRemoveUserBlacklistDialog = null
                },
            )
        }

        LazyColumn(Modifier.fillMaxSize()) {
            // Before the first value arrives the LiveData holds null, which shows an empty list.
            items(blackList ?: emptyList()) { item ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            UserDetailsActivity.launch(this@BlacklistActivity, item.userId.toString())
                        }
                ) {
                    // Weight makes the name take the free width and pushes the close icon to the
                    // row's end.
                    Text(item.username.orEmpty(), Modifier.weight(1f))
                    // Missing ids or names become empty strings, so the pending pair is never null
                    // and tapping always opens the dialog.
                    IconButton(onClick = {
                        isShowRemoveUserBlacklistDialog = Pair(item.userId ?: "", item.username ?: "")
                    }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * No new-task flag is added, so callers should pass an Activity context.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, BlacklistActivity::class.java))
        }
    }

}

/*
 * Shows the signed-in user's blacklist as a Compose screen and lets them remove entries after
 * confirming. The activity asks the view model to load the list, then observes its LiveData to
 * fill a lazy list. A single remembered (userId, username) pair is shared between the list rows
 * and a confirmation dialog. Confirming hands the id to the view model and clears the pair.
 */
package com.talvono.cp.ui.setting.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.TitleBar

class BlacklistActivity : AppCompatActivity() {

    /**
     * The activity's ViewModelStore keeps this instance across configuration changes.
     */
    private val viewModel: BlacklistViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so the list is requested again after a rotation even though
        // the view model survives.
        viewModel.getUserBlackList()

        // The content draws behind the system bars, which is why the Column below adds status and
        // navigation bar padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MaterialTheme {
                BlackListPage()
            }
        }
    }

    @Composable
    private fun BlackListPage() {
        val blackList = viewModel.showNumberList.observeAsState()
        // Pair of (userId, username) for the entry awaiting removal confirmation; an empty id means none
        val isShowRemoveUserBlacklistDialog = remember { mutableStateOf(Pair("", "")) }

        // Both dismissing and confirming reset the pair to empty ids, which hides the dialog on
        // the next recomposition.
        if (isShowRemoveUserBlacklistDialog.value.first.isNotEmpty()) {
            CommonCenterDialog(
                content = "确认将“${isShowRemoveUserBlacklistDialog.value.second}”\n移除黑名单",
                onDismissRequest = { isShowRemoveUserBlacklistDialog.value = Pair("", "") },
                rightClick = {
                    viewModel.removeBlacklist(isShowRemoveUserBlacklistDialog.value.first)
                    isShowRemoveUserBlacklistDialog.value = Pair("", "")
                },
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            TitleBar(title = "黑名单", leftClick = FinishActivityAction(this@BlacklistActivity))
            // Before the first value arrives the LiveData holds null, which shows the empty state.
            LazyColumn(Modifier.fillMaxSize(), content = BlackListItems(blackList, this@BlacklistActivity, isShowRemoveUserBlacklistDialog))
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BlacklistActivity::class.java))
        }
    }

}

/*
 * Hosts the group-notice screen. It is started with a group id extra, passes that id to its view
 * model, asks it for the current notice, and composes GroupNoticeContent with the activity itself
 * as the argument.
 */
package com.talvono.cp.ui.im.groupnotice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy

/**
 * 群公告
 *
 */
class GroupNoticeActivity : AppCompatActivity() {

    companion object {
        /**
         * Pass the group id as the "groupId" extra, because onCreate reads that key.
         */
        fun launch(context: Context, groupId: String) {
            context.startActivity(
                Intent(context, GroupNoticeActivity::class.java)
                    .putExtra("groupId", groupId)
            )
        }
    }

    /**
     * Built lazily from the three producers on first access, so the first use in onCreate creates
     * it.
     */
    val viewModel: GroupNoticeViewModel by ViewModelLazy(
        GroupNoticeViewModel::class,
        GroupNoticeViewModelStoreProducer(this),
        GroupNoticeViewModelFactoryProducer(this),
        GroupNoticeViewModelExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the composed UI must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing extra gives an empty id, not null. The id is set before getGroupNotice is
        // called.
        val groupId = intent.getStringExtra("groupId") ?: ""
        viewModel.groupId = groupId
        viewModel.getGroupNotice()

        setContent {
            MaterialTheme {
                GroupNoticeContent(this@GroupNoticeActivity)
            }
        }
    }

}

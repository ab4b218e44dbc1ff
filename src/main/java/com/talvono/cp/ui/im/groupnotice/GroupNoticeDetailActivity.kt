/*
 * Shows one group's notice in a Compose screen: onCreate reads the group id and edit flag from the
 * intent, stores the id on the view model, loads the notice and renders GroupNoticeDetailContent.
 * The activity is registered on the default EventBus from onCreate until onDestroy and reloads the
 * notice when a refresh event names its group. Callers start it through launch, which sets the two
 * extras onCreate reads.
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
import com.talvono.cp.event.RefreshGroupNotice
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupNoticeDetailActivity : AppCompatActivity() {

    val viewModel: GroupNoticeViewModel by ViewModelLazy(
        GroupNoticeViewModel::class,
        GroupNoticeViewModelStoreProducer(this),
        GroupNoticeViewModelFactoryProducer(this),
        GroupNoticeViewModelExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, so the Compose layout has to handle insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val groupId = intent.getStringExtra("groupId").orEmpty()
        // Set before the load below and before any event arrives, since both read the id from the
        // view model.
        viewModel.groupId = groupId
        val isEdit = intent.getBooleanExtra("isEdit", false)

        viewModel.getGroupNotice()
        // Paired with unregister in onDestroy, so events only reach a live activity.
        EventBus.getDefault().register(this)

        setContent {
            MaterialTheme {
                GroupNoticeDetailContent(activity = this, isEdit = isEdit)
            }
        }
    }

    /** An edit of this group's notice (GroupNoticeActivity) reloads it here. */
    @Subscribe
    fun onEvent(event: RefreshGroupNotice) {
        if (event.groupId == viewModel.groupId) viewModel.getGroupNotice()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun launch(context: Context, groupId: String, isEdit: Boolean) {
            val intent = Intent(context, GroupNoticeDetailActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("isEdit", isEdit)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows a read-only list of the messages bundled inside one merged chat-history message. The
 * caller starts the activity through launch, which posts the MergeMessageBean as a sticky EventBus
 * event. The activity registers in onCreate, receives that event on the main thread and hands it
 * to the view model. It then renders the view model's message title and messageList LiveData as a
 * lazy list of rows. Each row holds an avatar, a sender name, text or media content and a send
 * time.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.im.ui.bean.ImageMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class MergeChatHistoryActivity : ComponentActivity() {

    private val viewModel: MergeChaHistoryViewModel by viewModels()

    companion object {
        // The sticky post comes after startActivity, but the activity is created later. Being
        // sticky keeps the event on the bus until onCreate registers, at which point EventBus
        // delivers it.
        fun launch(context: Context, message: MergeMessageBean) {
            val intent = Intent(context, MergeChatHistoryActivity::class.java)
            context.startActivity(intent)
            EventBus.getDefault().postSticky(message)
        }
    }

    /**
     * Sticky delivery means this runs during register in onCreate if launch already posted. MAIN
     * threading keeps the view model update on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MergeMessageBean) {
        viewModel.setMessage(event)
        // Removing the sticky copy stops a later registration on the bus from receiving the same
        // merged message again.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before setContent, so a pending sticky message is already in the
        // view model when the UI first observes it.
        EventBus.getDefault().register(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        setContent {
            // Both values are null until onEvent sets the message, so every use below falls back
            // to a default.
            val message by viewModel.message.observeAsState()
            val messageList by viewModel.messageList.observeAsState()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF5F6FA))
                    .navigationBarsPadding()
                    .statusBarsPadding(),
            ) {
                // Until a message arrives, the title falls back to the fixed label, and tapping
                // back finishes the activity.
                LeftTitle(title = message?.title ?: "聊天记录") { finish() }

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White),
                    contentPadding = PaddingValues(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A null list gives zero items. The UI recomposes with real rows once the view
                    // model publishes the list.
                    items(messageList?.size ?: 0) { index ->
                        Column {
                            // 气泡内容
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth().padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                AsyncImage(
                                    model = messageList?.getOrNull(index)?.avatar,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clip(CircleShape)
                                        .size(50.dp),
                                    contentScale = ContentScale.Crop,
                                )
                                SpacerWidth(16.dp)
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .align(Alignment.CenterVertically),
                                ) {
                                    Text(
                                        messageList?.getOrNull(index)?.sendUserName ?: "",
                                        fontSize = 12.sp,
                                        color = Color.Black,
                                    )
                                    SpacerHeight(4.dp)
                                    val bean = messageList?.getOrNull(index)
                                    // The flag is true for every bean that is neither an
                                    // ImageMessageBean nor a VideoMessageBean, including a null
                                    // bean. Those beans show their conversationDigest as plain
                                    // text, and the rest go to the media branch.
                                    val isImage = bean !is ImageMessageBean && bean !is VideoMessageBean
                                    if (isImage) {
                                        Text(
                                            bean?.conversationDigest() ?: "",
                                            fontSize = 14.sp,
                                            color = Color.Black,
                                        )
                                    } else {
                                        val urlPath = when (bean) {
                                            is ImageMessageBean -> {
                                                // A non-empty local path is preferred. Otherwise the
                                                // URL of getImageBean(1) is used, then
                                                // getImageBean(0), and a null result becomes an
                                                // empty path below.
                                                bean.path?.takeIf { it.isNotEmpty() }
                                                    ?: bean.getImageBean(1)?.url
                                                    ?: bean.getImageBean(0)?.url
                                            }

                                            is VideoMessageBean -> {
                                                // A non-empty local snapshot path wins, then the
                                                // snapshot URL, then the video URL itself.
                                                bean.snapshotPath?.takeIf { it.isNotEmpty() }
                                                    ?: bean.snapshotUrl
                                                    ?: bean.url
                                            }

                                            else -> ""
                                        }
                                        // The images list holds every image bean in the current
                                        // messageList, read straight from the LiveData value. The
                                        // empty callback means this screen does nothing when a
                                        // dialog is requested.
                                        CommonImageWidget(
                                            isRead = null,
                                            message = bean,
                                            images = viewModel.messageList.value?.filterIsInstance<ImageMessageBean>(),
                                            path = urlPath ?: "",
                                            onShowDialogCallback = {},
                                        )
                                    }
                                }
                                SpacerWidth(5.dp)
                                // The time is shown only when the list has entries.
                                if (!messageList.isNullOrEmpty()) {
                                    // messageTime is treated as seconds and multiplied by 1000 for
                                    // Date, which expects milliseconds; for example, 90 becomes
                                    // 90000 ms. A null time becomes 0.
                                    val timestamp = messageList
                                        ?.get(index)
                                        ?.messageTime ?: 0L
                                    Text(
                                        text = DateTimeUtil.getTimeFormatText(Date(timestamp * 1000)),
                                        fontSize = 12.sp,
                                        color = Color.Gray,
                                        modifier = Modifier.padding(top = 4.dp),
                                    )
                                }
                            }
                            // Each row ends with fixed spacing and a thin divider, on top of the
                            // 12 dp spacing that the LazyColumn puts between items.
                            SpacerHeight(12.dp)
                            Divider(
                                thickness = 0.5.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows a screen of chat backgrounds in a two-column grid, where the user can pick one, reset to
 * the default or open a preview. onCreate registers with EventBus, asks the view model to load the
 * list, and then builds Compose content that observes the view model's user and list LiveData.
 * Taps go back to the view model through useBg. A RefreshBgEvent arriving while the activity is
 * registered makes the view model run setUser, and the registration is undone in onDestroy. A tile
 * shows as selected when its id equals the user's convBgId.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.event.RefreshBgEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChatBgActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, so everything the screen shows comes from the view model
         * rather than from the caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, ChatBgActivity::class.java))
        }
    }

    /**
     * Obtained through viewModels(), so one instance is scoped to this activity and survives
     * recreation on configuration changes; the event handler and every composable below share it.
     */
    private val viewModel: ChatBgViewModel by viewModels()

    /**
     * EventBus delivers RefreshBgEvent here only between the register call in onCreate and the
     * unregister call in onDestroy. No threadMode is set, so the handler runs on whichever thread
     * posts the event.
     */
    @Subscribe
    fun onEvent(event: RefreshBgEvent) {
        viewModel.setUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from keeping a reference to the destroyed activity and from
        // calling onEvent on it.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Lets content draw behind the system bars; the statusBarsPadding and
        // navigationBarsPadding on the root Column then keep the title and grid inside them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The load is requested on each onCreate, so an activity recreated after rotation asks for
        // the list again on the same view model.
        viewModel.getChatBgList()
        setContent {
            val activity = this@ChatBgActivity
            // user stays null until the view model posts a value. chatBgList starts as an empty
            // list, so the grid draws no tiles before data arrives.
            val user = viewModel.user.observeAsState()
            val chatBgList = viewModel.chatBgList.observeAsState(initial = emptyList())
            // This sits directly inside setContent, so it runs again on every recomposition. It
            // keeps the status bar transparent with dark icons over the light background.
            rememberSystemUiController().setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFFF8F8F8))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(title = "聊天背景",
                    onBack = {
                        activity.finish()
                    },
                    rightContent = {
                        Text(
                            text = "恢复默认",
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Passing null for both id and image is the reset path; tile
                                    // taps pass the item's own id and img instead.
                                    activity.viewModel.useBg(null, null)
                                }
                                .padding(end = 15.dp),
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    })
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(
                        horizontal = 15.dp,
                        vertical = 12.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Keying by id keeps each tile's identity stable when the list changes. Ids
                    // must be unique within the list, because lazy grids reject duplicate keys.
                    items(
                        items = chatBgList.value,
                        key = { it.id }) { item ->
                        Column(
                            modifier = Modifier.size(171.dp, 200.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(171.dp, 180.dp)
                                    .background(color = Color(0xFF49CDB9))
                                    .clickableNoRipper {
                                        // A tap anywhere on the tile selects it, except on the
                                        // preview icon, which has its own handler.
                                        activity.viewModel.useBg(item.id, item.img)
                                    }
                            ) {
                                // The check mark shows only when this item is the user's chat
                                // background; with no user loaded yet, no tile is checked.
                                if (item.id == user.value?.convBgId) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.icon_check_select),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(8.dp)
                                            .size(24.dp)
                                            .align(Alignment.TopStart),
                                    )
                                }
                                Image(
                                    painter = painterResource(id = R.drawable.icon_preview),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(36.dp)
                                        .align(Alignment.Center)
                                        .clickableNoRipper {
                                            // The icon's inner click handler takes the tap, so
                                            // tapping the icon opens the preview instead of
                                            // selecting the background.
                                            PreviewChatBgActivity.launch(activity, item)
                                        },
                                )
                            }
                            Text(
                                text = item.name,
                                modifier = Modifier,
                                color = Color(0xFF060916),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                            // When times is 0, the short label is shown. Otherwise the count is
                            // prefixed; for example, times = 7 gives "7天永久".
                            Text(
                                text = if (item.times == 0) {
                                    "永久"
                                } else {
                                    "${item.times}天永久"
                                },
                                modifier = Modifier,
                                color = Color(0xFFA8B2B0),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.W500
                            )
                        }
                    }
                }
            }
        }
    }
}

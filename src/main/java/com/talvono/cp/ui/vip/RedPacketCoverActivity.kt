/*
 * Shows a two-column grid of red packet covers loaded through ChatRedPacketViewModel and lets the
 * user apply one or fall back to the default. Tapping a cover either opens a VIP or SVIP upgrade
 * dialog or calls viewModel.use with the cover id, and the reset action calls use(null). The
 * outcome comes back through the result LiveData, where a keyed LaunchedEffect reacts to it. In
 * picker mode (isSelect) the result is posted as a SendRedPacketCoverEvent and the screen closes.
 * Otherwise a toast is shown and clearResult is called, so the screen stays open for more changes.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.event.SendRedPacketCoverEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus

class RedPacketCoverActivity : AppCompatActivity() {

    private val viewModel by viewModels<ChatRedPacketViewModel>()

    companion object {
        // isSelect defaults to false, which gives a settings-style screen; passing true turns it
        // into a picker whose choice reaches a SendRedPacketCoverEvent subscriber.
        fun launch(context: Context, isSelect: Boolean = false) {
            val intent = Intent(context, RedPacketCoverActivity::class.java)
            intent.putExtra("isSelect", isSelect)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once before setContent, so every composable below captures the same launch mode.
        val isSelect = intent.getBooleanExtra("isSelect", false)
        // Draws edge to edge; the status and navigation bar paddings on the root Column keep
        // content out from under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs on every onCreate, so a configuration change asks for the list again even though
        // the ViewModel instance is kept.
        viewModel.getChatRedPacketList_2()
        setContent {
            val userInfo = viewModel.user.observeAsState()
            // Starts as an empty list, so the grid renders zero items until the first value
            // arrives.
            val chatBubbleList = viewModel.chatRedPacketList.observeAsState(emptyList())
            val result = viewModel.result.observeAsState()
            // Keyed on result.value, so the block runs again only when that value changes, not on
            // every recomposition.
            LaunchedEffect(result.value) {
                result.value?.let {
                    // No clearResult here, because the activity finishes right after handing the
                    // value to the event subscriber.
                    if (isSelect) {
                        EventBus.getDefault().post(SendRedPacketCoverEvent(it))
                        finish()
                    } else {
                        Toaster.show("已更换默认红包封面")
                        viewModel.clearResult()
                    }
                }
            }
            // Applied during composition, so the transparent status bar with dark icons is set
            // again on each recomposition.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            // The VIP and SVIP dialogs have separate flags, but both confirm buttons open the same
            // OpenVipActivity.
            val showOpenVipDialog = remember { mutableStateOf(false) }
            if (showOpenVipDialog.value) {
                CommonCenterDialog(
                    content = "使用该功能需要开通VIP，是否去开通？",
                    onDismissRequest = {
                        showOpenVipDialog.value = false
                    },
                    rightClick = {
                        showOpenVipDialog.value = false
                        OpenVipActivity.launch(this)
                    }
                )
            }
            val showOpenSVipDialog = remember { mutableStateOf(false) }
            if (showOpenSVipDialog.value) {
                CommonCenterDialog(
                    content = "使用该功能需要开通SVIP，是否去开通？",
                    onDismissRequest = {
                        showOpenSVipDialog.value = false
                    },
                    rightClick = {
                        showOpenSVipDialog.value = false
                        OpenVipActivity.launch(this)
                    }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
            ) {
                TitleBar(
                    title = "红包封面",
                    onBackClick = {
                        finish()
                    },
                    rightContent = {
                        Text(
                            text = if (isSelect) "使用默认" else "恢复默认",
                            modifier = Modifier
                                .clickableNoRipper {
                                    // Null asks for the default cover. In picker mode no toast is
                                    // shown here, and any follow-up goes through the result
                                    // effect.
                                    viewModel.use(null)
                                    if (!isSelect) Toaster.show("已恢复默认")
                                }
                                .padding(end = 15.dp),
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                )

                // Fixed(2) splits the width into two columns with a 16dp gap, and each cell's
                // image box is 316dp tall.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 15.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Items are built by index over the list snapshot read in this composition.
                    items(chatBubbleList.value.size) { index ->
                        chatBubbleList.value[index].let { category ->
                            Column(
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // Covers above the stored user's level open the matching upgrade dialog
                                        if (category.vip == 100 && getUserInfo()?.vip != 100) {
                                            // Worked cases: a cover with vip 100 and a user with
                                            // vip 1 gets this dialog, and so does a missing user,
                                            // because null != 100. A cover with vip 1 and a user
                                            // with vip 0 gets the VIP dialog. A cover with vip 1
                                            // and a user with vip 1 reaches use. These checks read
                                            // getUserInfo() directly, not the observed userInfo
                                            // state.
                                            showOpenSVipDialog.value = true
                                        } else if (category.vip != 0 && getUserInfo()?.vip == 0) {
                                            showOpenVipDialog.value = true
                                        } else {
                                            // Only this branch changes anything, and its effect
                                            // arrives later through result rather than at once.
                                            viewModel.use(category.id)
                                        }
                                        // Logged for every tap, including taps that only open an
                                        // upgrade dialog.
                                        Log.e("aaaaaaaaaaaaaaa", "onCreate: ${category.id}")
                                    }
                                    .fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(316.dp),
                                ) {
                                    AsyncImage(
                                        model = category.img,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(8.dp))
                                            .fillMaxSize(),
                                        contentScale = ContentScale.Crop,
                                    )
                                    // The badge follows the observed user's convRedPacketId, so it
                                    // moves to another cover once the user LiveData emits new
                                    // data.
                                    if (category.id == userInfo.value?.convRedPacketId) {
                                        // Rounding only the top-end and bottom-start corners by
                                        // 8dp lets the badge sit flush in the image's clipped
                                        // top-right corner.
                                        Text(
                                            text = "使用中",
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .size(width = 51.dp, height = 28.dp)
                                                .background(
                                                    Color.Black.copy(0.4f),
                                                    RoundedCornerShape(
                                                        topStart = 0.dp,
                                                        topEnd = 8.dp,
                                                        bottomEnd = 0.dp,
                                                        bottomStart = 8.dp
                                                    )
                                                )
                                                .wrapContentSize(align = Alignment.Center),
                                            color = Color.White,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    }
                                }

                                SpacerHeight(12.dp)

                                // The cover's vip level is passed along, so the name is styled by
                                // the cover's tier, not the viewer's.
                                VipTextWidget(
                                    text = category.name,
                                    vip = category.vip,
                                    fontSize = 14.sp,
                                    color = Color(0xFF242424)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows a two-column grid of chat bubble styles from ChatBubbleViewModel, draws a preview of each,
 * and lets the user wear one or take it off. onCreate asks for the list once. The composition then
 * observes the view model's user, bubble list and selected bubble LiveData and redraws as they
 * change. Tapping a card compares the bubble's vip level with the current user's and opens either
 * an upsell dialog or, by storing the bubble as selected, a confirm dialog. Confirming calls
 * useBubble and then clears the selection, while the title bar's reset action calls
 * useBubble(null) straight away.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.compose.ui.text.font.FontWeight
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.util.bubble.BubbleColorConfig
import com.talvono.cp.util.bubble.BubbleDrawableConfig
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.ChatBubbleBg
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

/**
 * Keeps no screen state of its own apart from two remembered dialog flags; the data lives in the
 * activity-scoped view model, which outlives configuration changes.
 */
class ChatBubbleActivity : AppCompatActivity() {
    private val viewModel: ChatBubbleViewModel by viewModels()

    companion object {
        // Starts the screen with no extras, since onCreate fetches the list with an argument-free
        // getBubbleList call.
        fun launch(context: Context) {
            context.startActivity(Intent(context, ChatBubbleActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing puts content behind the system bars, which is why the root Column
        // later applies statusBarsPadding and navigationBarsPadding; without those, the title bar
        // would sit under the status bar.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        val tabs = listOf("推荐","我可装扮")
        // Called from onCreate rather than inside setContent, so recompositions do not refetch; it
        // runs again only when the activity is recreated.
        viewModel.getBubbleList()
        setContent {
            // With no initial value this is null until the LiveData emits, so until then no card
            // is highlighted and isUse in the confirm dialog evaluates to true.
            val user by viewModel.user.observeAsState()
            val density = LocalDensity.current
            val tabSelectedIndex by viewModel.selectedIndex.observeAsState(0)
            // Defaults to an empty list, so the grid shows zero cards until the bubble list
            // arrives.
            val bubbleList by viewModel.bubbleList.observeAsState(listOf())
            val selectedChatBubble by viewModel.selectedChatBubble.observeAsState()
            // A non-null selection only comes from a card tap that passed the vip checks, and the
            // dialog stays composed until either button sets the selection back to null.
            if(selectedChatBubble != null) {
                // true when the selected bubble is not the one currently worn
                val isUse = user?.convBubbleId != selectedChatBubble!!.id
                // The id to pass depends on isUse. If the worn bubble has id 5 and card 5 is
                // tapped, isUse is false, the dialog asks to remove it, and confirming sends
                // useBubble(null); tapping card 7 instead sends useBubble(7).
                CommonCenterDialog(
                    content = "确定要"+(if(isUse) "使用" else "卸下")+"该气泡吗？",
                    onCancel = {
                        viewModel.setSelectedChatBubble(null)
                    },
                    onConfirm = {
                        viewModel.useBubble(if(isUse)
                            selectedChatBubble!!.id
                        else{
                            null
                        })
                        viewModel.setSelectedChatBubble(null)
                    }
                )
            }
            // remember keeps the flag across recompositions but not across activity recreation, so
            // an open upsell dialog disappears after a rotation.
            var isShowOpenVipDialog by remember {
                mutableStateOf(false)
            }
            // Confirming clears the flag before launching OpenVipActivity, so the dialog is
            // already gone when the user comes back.
            if (isShowOpenVipDialog){
                CommonCenterDialog(
                    content = "使用该功能需要开通VIP，是否去开通？",
                    onCancel = {
                        isShowOpenVipDialog = false
                    },
                    onConfirm = {
                        isShowOpenVipDialog = false
                        OpenVipActivity.launch(this)
                    }
                )
            }

            var isShowOpenSVipDialog by remember {
                mutableStateOf(false)
            }
            // The SVIP prompt launches the same OpenVipActivity as the VIP prompt; only the dialog
            // text differs.
            if (isShowOpenSVipDialog){
                CommonCenterDialog(
                    content = "使用该功能需要开通SVIP，是否去开通？",
                    onCancel = {
                        isShowOpenSVipDialog = false
                    },
                    onConfirm = {
                        isShowOpenSVipDialog = false
                        OpenVipActivity.launch(this)
                    }
                )
            }

            // This runs on every recomposition and sets a transparent status bar with dark icons
            // over the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier.fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Reset applies at once with no confirmation, unlike the card flow, and the toast
                // is shown right after the call without using anything useBubble returns.
                TitleBar(
                    title = "聊天气泡",
                    rightContent = {
                        Text(
                            text = "恢复默认",
                            color = Color(0xFF242424),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .clickableNoRipper {
                                    viewModel.useBubble(null)
                                    Toaster.show("已恢复默认")
                                }
                                .padding(end = 15.dp)
                        )
                    },
                    onBack = {
                        finish()
                    }
                )
                    // weight(1f) makes the grid take the height left under the title bar, so the
                    // grid scrolls by itself while the title bar stays fixed.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxWidth()
                            .weight(1f),
                        contentPadding = PaddingValues(
                            horizontal = 15.dp,
                            vertical = 12.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // Items are addressed by position with no keys, so each slot reads
                        // bubbleList[index] from the list observed in the current composition.
                        items(bubbleList.count()) { index ->
                            val item = bubbleList[index]
                            Column(
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // vip 100 marks a bubble for SVIP only: any user whose vip
                                        // is not exactly 100 gets the SVIP prompt. Other non-zero
                                        // levels only need a user vip other than 0. For example, a
                                        // vip 1 bubble with a vip 100 user passes both checks and
                                        // is selected. A null getUserInfo() gives the SVIP prompt
                                        // for vip-100 bubbles but lets other bubbles through,
                                        // because null == 0 is false.
                                        if(item.vip == 100 && getUserInfo()?.vip != 100){
                                            isShowOpenSVipDialog = true
                                        }else if(item.vip != 0 && getUserInfo()?.vip == 0){
                                            isShowOpenVipDialog = true
                                        }else{
                                            viewModel.setSelectedChatBubble(item)
                                        }
                                    }
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ){
                                // Keyed on item.id, so the lookup reruns only when a different
                                // bubble lands in this grid position.
                                val bubble = remember(item.id) {
                                    BubbleUtils.getBubble(item.id)
                                }
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(99.dp)
                                        .then(
                                            if(item.id != user?.convBubbleId){
                                                Modifier
                                            }else{
                                                Modifier.background(Color(0xFFF2F2F2), shape = RoundedCornerShape(12.dp))
                                            }
                                        )
                                ) {
                                    // A null result from BubbleUtils means there is no local
                                    // style, so the remote preview image item.img is shown
                                    // instead.
                                    if(bubble == null) {
                                        AsyncImage(model = item.img,
                                            contentDescription = null,
                                            Modifier
                                                .clip(RoundedCornerShape(8.dp, 8.dp))
                                                .fillMaxWidth()
                                                .height(99.dp)
                                        )
                                    }else{
                                        // Only a drawable config supplies a minimum height, a
                                        // drawable resource and content padding. Other kinds get
                                        // 0.dp, 0 and empty padding, and are drawn through
                                        // msgModifier instead.
                                        val isDrawable = bubble is BubbleDrawableConfig
                                        val bottomBubbleHeight = if(isDrawable) bubble.minHeight else 0.dp
                                        val bubbleId = if(isDrawable) bubble.idRes else 0
                                        val contentPadding = if(isDrawable) bubble.paddingValues else PaddingValues()
                                        val msgModifier =
                                            if (!isDrawable) {
                                                // Non-drawable bubbles paint their own background:
                                                // the config's colour for BubbleColorConfig,
                                                // otherwise Constants.OTHER_BG_COLOR. The top-start
                                                // corner uses OTHER_BG_RADIUS and the rest use
                                                // BG_RADIUS, the shape of a received message (isSelf
                                                // = false).
                                                Modifier
                                                    .background(
                                                        if (bubble is BubbleColorConfig) {
                                                            bubble.color
                                                        } else {
                                                            Constants.OTHER_BG_COLOR
                                                        },
                                                        shape = RoundedCornerShape(
                                                            Constants.OTHER_BG_RADIUS,
                                                            Constants.BG_RADIUS,
                                                            Constants.BG_RADIUS,
                                                            Constants.BG_RADIUS
                                                        )
                                                    )
                                                    .heightIn(min = 40.dp)
                                                    .padding(12.dp)
                                            } else {
                                                // For drawable bubbles, the background and padding
                                                // come from ChatBubbleBg through bgId and padding,
                                                // so only a minimum width is set here.
                                                Modifier
                                                    .widthIn(min = 40.dp)
                                            }
                                        ChatBubbleBg(
                                            isSelf = false,
                                            minHeight = bottomBubbleHeight,
                                            modifier = Modifier.then(msgModifier),
                                            padding = contentPadding,
                                            bgId = bubbleId,
                                        ){
                                            // Every preview shows the same sample greeting,
                                            // coloured by the style's textColor so the text stays
                                            // readable on that bubble.
                                            Text(
                                                text = "哈喽，大家好！",
                                                color = bubble.textColor,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium,
                                            )
                                        }
                                    }
                                }
                                // The name and usage count sit centred under the preview;
                                // VipTextWidget receives item.vip so the name can be styled by the
                                // bubble's level.
                                Column(
                                    modifier = Modifier
                                        .padding(top = 14.dp)
                                        .fillMaxWidth(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    VipTextWidget(
                                        text = item.name,
                                        vip = item.vip,
                                        color = Color(0xFF242424),
                                        fontSize = 14.sp,
                                    )
                                    SpacerHeight(height = 4.dp)
                                    // useNum is shown as a count of people who have used the
                                    // bubble.
                                    Text(
                                        text = "${item.useNum}人已使用",
                                        color = Color(0xFF999999),
                                        fontSize = 13.sp
                                    )
                                }
                            }
                        }
                    }
            }
        }
    }
}

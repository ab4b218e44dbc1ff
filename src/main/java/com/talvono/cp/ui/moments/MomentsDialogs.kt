/*
 * Holds bottom-sheet dialogs and small widgets for moments. GoViralDialog and RewardDialog follow
 * the same flow: a keyed view model loads wallet data on first composition, and the pay button
 * opens PayPasswordRedPacketDialog. Its confirm hides it and sends the request, and an effect on
 * the result clears it, shows a toast and calls the callback. SelectMomentsStateDialog keeps its
 * choice and friend lists in a view model, while the menu, video player and spinner are
 * self-contained.
 */
package com.talvono.cp.ui.moments

import androidx.annotation.OptIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.hjq.toast.Toaster
import com.talvono.cp.R
import com.talvono.cp.event.PublishMomentEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GoViralBean
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.widget.AnyPopDialog

/**
 * Paid promotion ("上热门") of a moment (isPost false) or an article (isPost true): pick a price,
 * then pay it from the wallet with the pay password. confirm runs after the payment succeeds.
 */
@Composable
fun GoViralDialog(id: String, isPost: Boolean = false, close: () -> Unit, confirm: () -> Unit) {
    // The key includes id, so each target gets its own view model, e.g. "goViral42". Reopening for
    // the same id inside the same store owner returns the earlier instance and its state.
    val viewModel: GoViralViewModel = viewModel(key = "goViral$id")
    val context = LocalContext.current
    // Keyed on Unit, so the prices and wallet load once each time the dialog enters composition.
    LaunchedEffect(Unit) {
        viewModel.getPriceList(isPost)
        viewModel.getWallet()
    }
    val priceList = viewModel.priceList.observeAsState(emptyList())
    // The cast only changes the static type; value can still be null before a price is chosen,
    // which is why the code checks != null and uses ?.price.
    @Suppress("UNCHECKED_CAST")
    val currentPrice = viewModel.currentPrice.observeAsState() as State<GoViralBean>
    val balance by viewModel.balance.observeAsState("0.00")
    val payResult by viewModel.payResult.observeAsState(false)
    val showPayPasswordDialog by viewModel.isShowPayPasswordDialog.observeAsState(false)
    // Runs when payResult changes. Clearing it first resets it to false, so a later success flips
    // it again and triggers the effect again.
    LaunchedEffect(payResult) {
        if (payResult) {
            viewModel.clearPayResult()
            Toaster.show("推广成功")
            confirm()
        }
    }
    AnyPopDialog(onDismiss = GoViralDismissAction(close)) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp))
                .navigationBarsPadding()
                .padding(15.dp)
        ) {
            Text("上热门", color = Color(0xFF242424), fontSize = 16.sp)
            // Price chips come from GoViralLazyRowContent, which is given the list, the view model
            // and the current price state.
            LazyRow(
                modifier = Modifier.padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = GoViralLazyRowContent(priceList, viewModel, currentPrice)
            )
            Row {
                Text(
                    text = "立即支付",
                    modifier = Modifier
                        .clickableNoRipper(enabled = currentPrice.value != null, onClick = GoViralPayPasswordAction(this, viewModel, context))
                        .weight(1f)
                        .background(Color(0xFFFF064C), RoundedCornerShape(22.dp))
                        .padding(vertical = 12.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        }
    }
    // Composed as a sibling of AnyPopDialog, so it shows over the sheet whenever the view-model
    // flag is true.
    if (showPayPasswordDialog) {
        // confirm hides this dialog before calling pay with isPost, id and the entered password
        // it. amount is "" while no price is selected.
        PayPasswordRedPacketDialog(
            title = "上热门",
            amount = currentPrice.value?.price ?: "",
            feeText = "",
            balance = balance,
            transferFee = "",
            confirm = {
                viewModel.setShowPayPasswordDialog(false)
                viewModel.pay(isPost, id, it)
            },
            onDismiss = { viewModel.setShowPayPasswordDialog(false) }
        )
    }
}

/**
 * Who may see a moment: public (0), only me (1), partly visible (2) or hidden from some (3).
 * Options 2 and 3 open the friend picker; onSelect gets the choice with its users.
 */
@Composable
fun SelectMomentsStateDialog(seeType: Int, close: () -> Unit, onSelect: (PublishMomentEvent) -> Unit) {
    // The fixed key makes every call share one instance within the store owner, so friends picked
    // earlier are still there the next time the dialog opens.
    val viewModel: PublishMomentPermissionViewModel = viewModel(key = "selectMomentsState")
    val context = LocalContext.current
    // Pushes seeType once per entry. observeAsState(seeType) covers the first frames if the
    // LiveData has no value yet.
    LaunchedEffect(Unit) { viewModel.setSelectedIndex(seeType) }
    val selectedIndex = viewModel.selectedIndex.observeAsState(seeType)
    val lookList = viewModel.lookList.observeAsState(emptyList())
    val noLookList = viewModel.noLookList.observeAsState(emptyList())
    AnyPopDialog(onDismiss = close) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp))
                .navigationBarsPadding()
                .padding(15.dp)
        ) {
            Row(Modifier.fillMaxWidth()) {
                Text("谁可以看", Modifier.weight(1f), color = Color(0xFF242424), fontSize = 16.sp)
                Text(
                    "完成",
                    Modifier.clickableNoRipper(onClick = SelectedFriendsResultAction(onSelect, selectedIndex, lookList, noLookList)),
                    color = Color(0xFF2D68FF),
                    fontSize = 16.sp
                )
            }
            // The list position is the see type. The check image compares selectedIndex with
            // index, so the order of entries must stay 0 to 3.
            listOf(
                "公开可见" to SelectOptionZeroAction(viewModel),
                "仅自己可见" to SelectOptionOneAction(viewModel),
                "部分可见" to SelectOptionTwoAction(viewModel, context),
                "不给谁看" to SelectOptionThreeAction(viewModel, context),
            ).forEachIndexed { index, (title, onClick) ->
                Row(
                    Modifier
                        .clickableNoRipper(onClick = onClick)
                        .fillMaxWidth()
                        .height(52.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(
                            if (selectedIndex.value == index) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(title, Modifier.padding(start = 12.dp), color = Color(0xFF333333), fontSize = 16.sp)
                }
                // Only options 2 and 3 list names, joined with a full-width comma: two friends
                // give "A，B". An empty list gives "", and the Text below is skipped.
                val names = when (index) {
                    2 -> lookList.value.joinToString("，", transform = LookFriendNameFormatter(this@Column))
                    3 -> noLookList.value.joinToString("，", transform = NoLookFriendNameFormatter(this@Column))
                    else -> ""
                }
                if (names.isNotEmpty()) {
                    Text(names, Modifier.padding(start = 32.dp), color = Color(0xFF2D68FF), fontSize = 14.sp)
                }
            }
        }
    }
}

/**
 * Tip a moment's author: preset or random amount, paid from the wallet with the pay password.
 */
@Composable
fun RewardDialog(id: String, close: () -> Unit, onSuccess: (PrivateRedPacketDetailResult) -> Unit) {
    // Keyed per id, the same way GoViralDialog keys its view model.
    val viewModel: RewardViewModel = viewModel(key = "reward$id")
    val context = LocalContext.current
    LaunchedEffect(Unit) { viewModel.getWallet() }
    val money by viewModel.money.observeAsState("")
    val balance by viewModel.balance.observeAsState("0.00")
    val showPayPasswordDialog by viewModel.isShowPayPasswordDialog.observeAsState(false)
    val rewardResult by viewModel.rewardResult.observeAsState()
    // -1 means no preset is picked. It is held with remember, so it resets when the dialog leaves
    // composition, unlike the view-model money.
    val selectIndex = remember { mutableIntStateOf(-1) }
    // Five fixed amounts, each paired with the same icon resource. remember builds the list once.
    val moneyList = remember {
        listOf("2.00", "5.00", "6.66", "8.88", "10.00").map { it to R.mipmap.icon_reward_money }
    }
    // null means no result. The value is captured as it before clearResult, then the toast shows
    // and onSuccess gets that value.
    LaunchedEffect(rewardResult) {
        rewardResult?.let {
            viewModel.clearResult()
            Toaster.show("打赏成功")
            onSuccess(it)
        }
    }
    AnyPopDialog(onDismiss = close) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp))
                .navigationBarsPadding()
                .padding(15.dp)
        ) {
            Text("我要打赏", color = Color(0xFF242424), fontSize = 16.sp)
            LazyRow(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .height(110.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The chips come from RewardMoneyRowContent, called in this LazyRow scope with the
                // amounts, the view model and the local index.
                with(RewardMoneyRowContent(moneyList, viewModel, selectIndex)) { Content() }
            }
            // With no money chosen the label reads "立即打赏 ¥" and the click is disabled.
            Text(
                text = "立即打赏 ¥$money",
                modifier = Modifier
                    .clickableNoRipper(enabled = money.isNotEmpty(), onClick = RewardPayPasswordClick(this, viewModel, context))
                    .fillMaxWidth()
                    .background(Color(0xFFFFD659), RoundedCornerShape(8.dp))
                    .padding(vertical = 10.dp),
                color = Color(0xFF824E06),
                fontSize = 16.sp,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
        }
    }
    if (showPayPasswordDialog) {
        PayPasswordRedPacketDialog(
            "打赏",
            money,
            "",
            balance,
            "",
            {
                // Hides the dialog, then calls reward with the password first and the id second,
                // the reverse of pay(isPost, id, it).
                viewModel.setShowPayPasswordDialog(false)
                viewModel.reward(it, id)
            }, {
                viewModel.setShowPayPasswordDialog(false)
            }
        )
    }
}

/**
 * The "..." button of a moment; it opens like, tip, promote and comment actions.
 */
@Composable
fun MoreActionMenuPop(
    modifier: Modifier = Modifier,
    isLike: Boolean,
    onLike: () -> Unit,
    onReward: () -> Unit,
    onGoViral: () -> Unit,
    onComment: () -> Unit
) {
    // Local open state, so each menu button opens and closes its own menu.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        Image(
            painter = painterResource(R.mipmap.icon_title_bar_more),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper { expanded = true }
                .size(24.dp)
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                listOf(
                    (if (isLike) "取消" else "赞") to onLike,
                    "打赏" to onReward,
                    "上热门" to onGoViral,
                    "评论" to onComment,
                ).forEach { (title, onClick) ->
                    Text(
                        title,
                        Modifier.clickableNoRipper {
                            // Closes the menu before running the action, so the menu is already
                            // closed when the action runs.
                            expanded = false
                            onClick()
                        },
                        color = Color(0xFF242424),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Plays one video full screen with the player's own controls.
 */
@OptIn(UnstableApi::class)
@Composable
fun MinimalVideoPlayer(videoUrl: String) {
    val context = LocalContext.current
    // remember has no key, so videoUrl is read only when the player is first built.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            // prepare plus playWhenReady starts playback as soon as enough is buffered.
            prepare()
            playWhenReady = true
        }
    }
    // Releases the player when it leaves composition, freeing its decoders.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // factory runs once and attaches the remembered player to the new PlayerView.
    AndroidView(
        factory = { PlayerView(it).apply { this.player = player } },
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    )
}

/**
 * Centred progress spinner for the publish dialog.
 */
@Composable
fun Loading() {
    // A fixed 80dp translucent box holds the white spinner centred.
    Box(
        Modifier
            .size(80.dp)
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Color.White)
    }
}

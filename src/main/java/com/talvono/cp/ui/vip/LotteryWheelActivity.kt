/*
 * Runs a nine-cell prize wheel screen. It loads the wheel detail once on creation, refreshes the
 * wallet balance on each resume, and renders the grid, payment, result and prize-record UI from
 * the view model's LiveData. A tap on a grid cell while no draw is running opens a sheet for
 * picking a draw count. Payment confirmation hands the entered password to the view model, and the
 * returned result list drives a suspend animation that walks a clockwise ring of cells before
 * stopping on the won cell. Compose state local to the screen (drawing flag, highlighted index,
 * chosen prize) is shared by the animation, the grid cells and the result dialog, and prize
 * records of type 8 open a customer service group chat once the view model reports success.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.formatZeroMoney
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.ILotteryItem
import com.talvono.cp.result.LotteryHistoryItem
import com.talvono.cp.ui.GlobalEmptyDataPage2
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.delay
import java.math.BigDecimal

/**
 * Hosts the screen. The view model is scoped to this activity, so pending results and dialog flags
 * live there and outlast recomposition and configuration changes.
 */
class LotteryWheelActivity : ComponentActivity() {
    companion object {
        /**
         * Starts the screen with a bare intent that carries no extras; everything shown is fetched
         * by the view model after creation.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LotteryWheelActivity::class.java)
            context.startActivity(intent)
        }
    }

    internal val viewModel by viewModels<LotteryWheelViewModel>()

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the balance shown in the payment dialog
        // reflects the wallet after the user leaves this screen and comes back.
        viewModel.getWallet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars. The layout below compensates
        // with statusBarsPadding and navigationBarsPadding, and the transparent status bar set
        // during composition depends on this.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Requested only in onCreate, so the wheel cells and prize records are not reloaded on
        // resume; they change only when the view model posts a new detail.
        viewModel.getLotteryDetail()
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = false)
            MaterialTheme {
                NineGridLotteryScreen()
            }
        }
    }

    @Composable
    fun NineGridLotteryScreen() {
        val lotteryDetail by viewModel.lotteryDetail.observeAsState()
        // The lambda reads the delegated lotteryDetail state, so derivedStateOf recomputes the
        // cell list whenever a new detail arrives, even though remember has no key. The grid below
        // indexes cells 0 through 8, so the produced list must hold at least nine entries.
        val lotteryItems by remember { derivedStateOf { NineGridLotteryItems(mutableStateOf(lotteryDetail))() } }
        val contactIntoResult by viewModel.contactIntoResult.observeAsState()
        // Keyed on the result value. A Success opens the group chat with the returned id, name and
        // image, then the state is set back to Loading so the chat is not opened again when the
        // effect restarts or the screen recomposes.
        LaunchedEffect(key1 = contactIntoResult) {
            if (contactIntoResult is ResultState.Success) {
                val result = (contactIntoResult as ResultState.Success<ContactDataResult>).data
                ImManager.getInstance().startGroup(this@LotteryWheelActivity, result.id, result.name, result.img)
                viewModel.setContactIntoResult(ResultState.Loading)
            }
        }

        // Shows "0.00" until the wallet request posts a balance.
        val balance = viewModel.balance.observeAsState(initial = "0.00")
        val showPayPasswordDialog = viewModel.isShowPayPasswordDialog.observeAsState(initial = false)
        if (showPayPasswordDialog.value) {
            // The amount is the unit price times the chosen count, computed in BigDecimal before
            // formatZeroMoney is applied; for example, price "2.50" with count 10 gives 25.00.
            // Confirm forwards the entered password to startLottery and then hides the dialog,
            // while dismissing only hides it.
            PayPasswordRedPacketDialog(
                title = "抽奖",
                amount = (lotteryDetail?.price?.toBigDecimalOrNull()?.multiply(BigDecimal.valueOf(viewModel.count.toLong()))).toString().formatZeroMoney(),
                feeText = "",
                balance = balance.value,
                transferFee = "",
                confirm = {
                    viewModel.startLottery(it)
                    viewModel.setShowPayPasswordDialog(false)
                },
                onDismiss = {
                    viewModel.setShowPayPasswordDialog(false)
                })
        }

        // 状态：是否正在抽奖
        val isDrawing = remember { mutableStateOf(false) }
        // 状态：当前选中的索引 (-1 表示未选中)
        val currentSelected = remember { mutableStateOf(-1) }
        // 状态：中奖的奖品
        val selectedPrize = remember { mutableStateOf<ILotteryItem?>(null) }

        // Receives the prefix of the highlight path walked so far during the animation, and is
        // emptied when the animation ends.
        val drawPath = remember { mutableStateOf<List<Int>>(emptyList()) }


        val lotteryResult = viewModel.lotteryResult.observeAsState()
        // selectedPrize acts only as a trigger: it becomes non-null when the animation finishes,
        // while the dialog text comes from the raw result list. Items of type 1 count as no prize.
        if (selectedPrize.value != null) {
            // 显示弹窗
            val lotteryResultValue = lotteryResult.value?.filter { it.type != 1 }
            // A result list that is empty or holds only type 1 items shows the consolation dialog.
            // Either button, or dismissing, clears selectedPrize, which removes the dialog on the
            // next composition.
            if (lotteryResultValue.isNullOrEmpty()) {
                CommonCenterDialog(content = "抱歉，这次没中奖哦。",
                    isShowCancel = false,
                    rightText = "继续努力",
                    hint = "奖品与您擦肩而过",
                    rightClick = { selectedPrize.value = null },
                    onDismissRequest = { selectedPrize.value = null })
            } else {
                CommonCenterDialog(content = "恭喜您中奖了",
                    isShowCancel = false,
                    rightText = "开心收下",
                    hint = lotteryResultValue.map {
                        // Each winning item becomes its name, followed by otherHitTip on a new
                        // line when present, and the entries are joined with commas. For example,
                        // wins "A" and "B" where B has tip "T" give "A,B\nT".
                        if (it.otherHitTip.isNullOrEmpty()) it.name else it.name + "\n" + it.otherHitTip
                    }.joinToString(","),
                    rightClick = { selectedPrize.value = null },
                    onDismissRequest = { selectedPrize.value = null })
            }
        }

        // The count-picking sheet stays up while the view model flag is true; tapping outside
        // clears the flag.
        val isShowBottomDialog = viewModel.isShowBottomDialog().observeAsState(false)
        if (isShowBottomDialog.value) {
            AnyPopDialog(onDismissRequest = {
                viewModel.setShowBottomDialog(false)
            }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                        .navigationBarsPadding()
                        .padding(bottom = 24.dp)
                ) {
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp)) {
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            "请选择抽奖次数",
                            color = Color.Black,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    SpacerHeight(36.dp)
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Spacer(modifier = Modifier.weight(1f))
                        // Both click handlers come from NineGridPayWithOne and NineGridPayWithTen,
                        // which receive the enclosing layout scope and this activity.
                        CommonButton(
                            modifier = Modifier.width(165.dp),
                            text = "1次",
                            onClick = NineGridPayWithOne(this, this@LotteryWheelActivity)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        CommonButton(
                            modifier = Modifier.width(165.dp),
                            text = "10次",
                            onClick = NineGridPayWithTen(this, this@LotteryWheelActivity)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }

        // 抽奖结果返回后播放动画，停在最后一个非“谢谢惠顾”的奖品上
        LaunchedEffect(lotteryResult.value) {
            // Picks the last result that is not type 1, so the wheel lands on a real prize, and
            // falls back to the first result when every item is type 1. For example, types [1, 3,
            // 1, 5] stop on the type 5 item. Because the effect is keyed on the list, a new result
            // cancels any running animation and starts another.
            if (lotteryResult.value != null) {
                val item = lotteryResult.value!!.lastOrNull { it.type != 1 } ?: lotteryResult.value!!.first()
                startLottery(item, lotteryItems, isDrawing, currentSelected, selectedPrize, drawPath)
            }
        }

        // Stacks three layers in order: the top artwork, the scrolling content, and the title bar
        // drawn last so it stays on top while content scrolls beneath it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFDEEBF))
                .navigationBarsPadding()
        ) {
            // Background Image
            Image(
                painter = painterResource(id = R.mipmap.bg_lottery_top),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(544.dp),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // The wheel frame image is painted behind this column, and the 82 dp spacer pushes
                // the 280 dp grid down into the frame.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(top = 172.dp)
                        .paint(
                            painter = painterResource(id = R.mipmap.bg_lottery_wheel),
                            contentScale = ContentScale.FillBounds
                        )
                        .align(Alignment.CenterHorizontally),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    SpacerHeight(82.dp)
                    Box(modifier = Modifier.size(280.dp)) {
                        // 九宫格固定 9 个格子
                        for (index in 0 until 9) {
                            // The count sheet opens only when no animation is running, so this
                            // handler cannot start a new draw mid-spin.
                            LotteryGridItem(index = index, item = lotteryItems[index], isSelected = currentSelected.value == index, isDrawing = isDrawing.value, onClick = {
                                if (!isDrawing.value) {
                                    viewModel.setShowBottomDialog(true)
                                }
                            })
                        }
                    }
                }
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .padding(top = 12.dp)
                    .background(Color(0xFFFFD7E1), RoundedCornerShape(24.dp))
                    .padding(12.dp)
                    .background(Color.White, RoundedCornerShape(24.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .heightIn(min = 424.dp)) {
                    Row(modifier = Modifier.align(Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFFFF2773), CircleShape))
                        SpacerWidth(10.dp)
                        Text("我的奖品", color = Color(0xFFE10757), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        SpacerWidth(10.dp)
                        Box(modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFFFF2773), CircleShape))
                    }
                    // Records come from the same detail object as the grid cells, so they refresh
                    // only when the detail is loaded again.
                    val list = lotteryDetail?.recordList
                    if (!list.isNullOrEmpty()) {
                        SpacerHeight(12.dp)
                        Text("共计 ${list.size} 个", color = Color(0xFF999999), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        SpacerHeight(12.dp)
                        list.forEachIndexed { itemIndex, item ->
                            if (itemIndex != 0) {
                                SpacerHeight(24.dp)
                            }
                            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                Column(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(item.name.orEmpty(), color = Color(0xFF242424), fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                                    SpacerHeight(4.dp)
                                    Text(item.createTime.orEmpty(), color = Color(0xFF999999), fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                                    item.otherHitTip.takeIf { !it.isNullOrEmpty() }?.let {
                                        SpacerHeight(4.dp)
                                        Text(it, color = Color(0xFF999999), fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                                    }
                                }
                                // Types 2, 3, 4, 5 and 9 get a use button and type 8 gets a
                                // customer service button; any other type shows no action.
                                when (item.type) {
                                    4, 3, 2, 9, 5 -> {
                                        // The tap handler is built by NineGridUseHistoryItem from
                                        // this record and the activity.
                                        Text("使用",
                                             color = Color.White,
                                             fontSize = 14.sp,
                                             fontWeight = FontWeight.Medium,
                                             modifier = Modifier
                                                 .clickableNoRipper(onClick = NineGridUseHistoryItem(item, this@LotteryWheelActivity))
                                                 .size(80.dp, 33.dp)
                                                 .background(brush = Brush.linearGradient(
                                                     listOf(
                                                         Color(0xFFFB768A),
                                                         Color(0xFFFE3B4C),
                                                     )
                                                 ), RoundedCornerShape(8.dp))
                                                 .wrapContentSize(Alignment.Center)
                                        )
                                    }
                                    8 -> {
                                        // contactInto feeds contactIntoResult, whose effect near
                                        // the top of this screen opens the group chat.
                                        Text("联系客服",
                                             color = Color.White,
                                             fontSize = 14.sp,
                                             fontWeight = FontWeight.Medium,
                                             modifier = Modifier
                                                 .clickableNoRipper { viewModel.contactInto() }
                                                 .size(80.dp, 33.dp)
                                                 .background(brush = Brush.linearGradient(
                                                     listOf(
                                                         Color(0xFFFB768A),
                                                         Color(0xFFFE3B4C),
                                                     )
                                                 ), RoundedCornerShape(8.dp))
                                                 .wrapContentSize(Alignment.Center)
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Shown when the detail has no records or has not loaded yet.
                        SpacerHeight(83.dp)
                        GlobalEmptyDataPage2("暂无奖品信息", null, R.mipmap.image_empty_lottery)
                    }
                }
            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()) {
                // The title is empty, and the back arrow simply closes the activity.
                TitleBar(title = "",
                    tintLeftColor = Color.White,
                    leftClick = {
                        finish()
                    })
            }
        }
    }

    /**
     * Declared on BoxScope so that each cell can align itself inside the shared 280 dp grid box.
     */
    @Composable
    fun BoxScope.LotteryGridItem(index: Int, item: ILotteryItem, isSelected: Boolean, isDrawing: Boolean, onClick: () -> Unit) {
        // Maps indices row by row onto a 3 by 3 layout: 0 to 2 form the top row, 3 to 5 the middle
        // and 6 to 8 the bottom, so index 4 is the center. Any other index falls back to the
        // center.
        val alignment = when (index) {
            0 -> Alignment.TopStart
            1 -> Alignment.TopCenter
            2 -> Alignment.TopEnd
            3 -> Alignment.CenterStart
            4 -> Alignment.Center
            5 -> Alignment.CenterEnd
            6 -> Alignment.BottomStart
            7 -> Alignment.BottomCenter
            8 -> Alignment.BottomEnd
            else -> Alignment.Center
        }

        // The button cell is 87 by 85 dp and prize cells are 79 by 89 dp. Three 79 dp cells across
        // the 280 dp box leave gaps of 21.5 dp.
        val width = if (!item.isButton) 79.dp else 87.dp
        val height = if (!item.isButton) 89.dp else 85.dp

        // While a draw runs, the button cell is drawn at half opacity; prize cells stay fully
        // opaque.
        Box(
            modifier = Modifier
                .clickableNoRipper(item.isButton, onClick)
                .size(width, height)
                .align(alignment)
                .paint(
                    painter = painterResource(
                        id = if(item.isButton) {
                            // The button cell always uses the start artwork, while prize cells
                            // switch between selected and unselected artwork as the animation
                            // moves currentSelected.
                            R.mipmap.bg_lottery_start
                        } else {
                            if(isSelected) {
                                R.mipmap.bg_lottery_selected
                            } else {
                                R.mipmap.bg_lottery_unselected
                            }
                        }
                    ),
                    contentScale = ContentScale.FillBounds
                )
                .alpha(if (isDrawing && item.isButton) 0.5f else 1f),
            contentAlignment = Alignment.Center
        ) {
            if(!item.isButton) {
                // Content
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The prize image is loaded asynchronously from item.img at 46 dp, and the
                    // name below it is cut to one line.
                    AsyncImage(model = item.img, contentDescription = null, modifier = Modifier.size(46.dp))
                    Text(
                        text = item.name,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            } else {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("立即抽奖", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
                    // On the button cell, the name is shown under the fixed "立即抽奖" label.
                    Text(item.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
                }
            }
        }
    }

    // 抽奖动画：按中奖结果停在目标格子
    private suspend fun startLottery(
        value: LotteryHistoryItem,
        items: List<ILotteryItem>,
        isDrawing: MutableState<Boolean>,
        currentSelected: MutableState<Int>,
        selectedPrize: MutableState<ILotteryItem?>,
        drawPath: MutableState<List<Int>>,
        loopCount: Int = 3
    ) {
        // Resets state first, which clears any earlier highlight and result dialog and dims the
        // start cell for the whole run.
        isDrawing.value = true
        selectedPrize.value = null
        currentSelected.value = -1

        // 1. 这里的顺序是 顺时针
        // 起始位置设为 0 (左上)
        val basePath = listOf(0, 1, 2, 5, 8, 7, 6, 3)

        // 2. 计算我们需要停在哪里
        // 找到中奖 ID 对应的索引位置
        val targetIndex = items.indexOfFirst { it.id == value.lotteryItemId }.takeIf { it != -1 } ?: items.indexOfFirst { it.id == "-1" }
        // 看看目标索引在当前的路径数组中是第几个
        val targetPathIndex = basePath.indexOf(targetIndex)
        // 3. 构建最终的高亮序列
        val finalPath = mutableListOf<Int>()

        // 先转 loopCount 圈
        repeat(loopCount) {
            // Each loop walks the eight outer cells; the center, index 4, is never on the ring.
            // With the default three loops this gives 24 steps before the tail.
            finalPath.addAll(basePath)
        }

        // 再转到目标位置
        if (targetPathIndex >= 0) {
            // targetIndex is the cell whose id equals lotteryItemId, or failing that the cell
            // whose id is "-1". The tail includes the target itself, so the last step lands on it.
            // An index not on the ring, such as 4, gives -1 and adds no tail.
            for (i in 0..targetPathIndex) {
                finalPath.add(basePath[i])
            }
        }

        // 4. 启动动画播放
        val totalSteps = finalPath.size
        // Splits the steps roughly 60/30/10 by truncation. For example, target cell 5 sits at ring
        // position 3, so totalSteps is 24 + 4 = 28, fastSteps 16, mediumSteps 8 and slowSteps 4.
        val fastSteps = (totalSteps * 0.6).toInt()
        val mediumSteps = (totalSteps * 0.3).toInt()
        val slowSteps = totalSteps - fastSteps - mediumSteps

        // 5. 按照分阶段逻辑播放动画
        // 第一阶段：全速
        for (i in 0 until fastSteps) {
            // Each step publishes the path so far and moves the highlight. At 80 ms per step, the
            // example's fast phase takes 1.28 s.
            drawPath.value = finalPath.take(i + 1)
            currentSelected.value = finalPath[i]
            delay(80)
        }
        // 第二阶段：减速
        for (i in fastSteps until fastSteps + mediumSteps) {
            drawPath.value = finalPath.take(i + 1)
            currentSelected.value = finalPath[i]
            // At 150 ms per step, the example's 8 medium steps take 1.2 s.
            delay(150)
        }
        // 第三阶段：龟速逼近（带缓动）
        for (i in fastSteps + mediumSteps until totalSteps) {
            drawPath.value = finalPath.take(i + 1)
            currentSelected.value = finalPath[i]
            // progress rises from 0 toward 1 across the slow phase, stretching delays from 200 ms
            // toward 800 ms; with 4 slow steps the delays are 200, 350, 500 and 650 ms. This loop
            // only runs when slowSteps is positive, so the division never divides by zero.
            val progress = (i - (fastSteps + mediumSteps)).toFloat() / slowSteps
            val delayTime = 200 + (600 * progress)
            delay(delayTime.toLong())
        }
        // 6. 动画最终停在 targetIndex，设置选中并显示弹窗
        currentSelected.value = targetIndex
        // Ends the run: the highlight is set on the target, the path is cleared and the start cell
        // is re-enabled. Setting selectedPrize then shows the result dialog.
        drawPath.value = emptyList()
        isDrawing.value = false
        selectedPrize.value = items[targetIndex]
        // The highlight stays on for one second while the dialog is open, and is then cleared.
        delay(1000)

        // 1 秒后取消选中高亮
        currentSelected.value = -1
    }
}

/*
 * Shows a screen for browsing and buying numbers: a top row of groups, a three-column grid of the
 * selected group's numbers, and a chain of dialogs for buying one. FancyNumberActivity asks its
 * view model for the list on creation and for the wallet on every resume, then observes result,
 * balance, list and selected index as Compose state. Writing a number into selectedInfoState,
 * which the grid content receives, opens the popContent sheet. That sheet's buy button either
 * raises the VIP or SVIP prompt or hands the number to the pay password dialog. Private extension
 * functions wrap each user action in a fresh mutableStateOf and invoke a separate action object
 * with it.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import com.talvono.cp.result.FancyNumberResult
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * One grid tile: the number fills the space above a 27dp price bar. Vip level 100 switches the
 * border and bar to the purple palette, while every other level, including 0, uses red.
 */
@Composable
internal fun ItemWidget(modifier: Modifier, item: FancyNumberResult.FancyNumberInfoResult) {
    Box(modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(1.dp, color = if (item.vip == 100) Color(0xff9686fd) else Color(0xffff7678), shape = RoundedCornerShape(8.dp))
        ) {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // weight(1f) gives the number all the column height left after the fixed 27dp
                // price bar, and wrapContentSize centres it inside that space.
                Text(
                    text = item.no,
                    color = Color(0xff333333),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                )
                Text(
                    text = "¥${item.price}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(27.dp)
                        .background(
                            brush =
                            if (item.vip == 100)
                                Brush.horizontalGradient(listOf(Color(0xff7c7efa), Color(0xffab8dff)))
                            else
                                Brush.horizontalGradient(listOf(Color(0xfffd336c), Color(0xfffc828a))),
                            shape = RoundedCornerShape(0.dp, 0.dp, 8.dp, 8.dp)
                        )
                        .wrapContentSize(Alignment.Center)
                )
            }
        }

        // vip 100 shows the svip badge, any other non-zero level the vip badge
        if (item.vip != 0 && item.vip != 100) {
            // The badge is 16dp tall and sits at the Box's top start, so shifting it up 8dp makes
            // it straddle the tile's top border.
            Image(
                painter = painterResource(R.mipmap.icon_user_vip),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp, 16.dp)
                    .offset(0.dp, (-8).dp)
            )
        } else if (item.vip == 100) {
            Image(
                painter = painterResource(R.mipmap.icon_user_svip),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp, 16.dp)
                    .offset(0.dp, (-8).dp)
            )
        }
    }
}

/**
 * Dialog flags and the selected number live in remembered Compose state inside setContent, not
 * rememberSaveable, so they are lost when the activity is recreated.
 */
class FancyNumberActivity : AppCompatActivity()   {

    internal val viewModel: FancyNumberViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        // Runs again each time the screen returns to the foreground, so the wallet request repeats
        // after any other screen closes over this one.
        viewModel.getWallet()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, FancyNumberActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the top background image reaches under the
        // transparent status bar. The Column below adds status and navigation bar padding to
        // compensate.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Requested once per onCreate, unlike the wallet, so the list is fetched again only if the
        // activity is recreated.
        viewModel.getFancyNumberList()

        setContent {
            val result by viewModel.result.observeAsState(false)

            // Keyed on result, so the effect restarts on every change, including the initial false
            // from observeAsState; each run passes the current value to onResultEffect.
            LaunchedEffect(result) {
                this@FancyNumberActivity.onResultEffect(result)
            }

            val balance by viewModel.balance.observeAsState("0.00")

            val fancyNumberList by viewModel.fancyNumberList.observeAsState(emptyList())
            val selectedIndex by viewModel.selectedIndex.observeAsState(0)
            val density = LocalDensity.current
            // derivedStateOf tracks the reads of fancyNumberList and selectedIndex inside it, so
            // no remember keys are needed. With two groups and selectedIndex 1 it yields the
            // second group's list; with selectedIndex 5, getOrNull gives null and the grid gets an
            // empty list.
            val fancyNumberList2 by remember {
                derivedStateOf {
                    fancyNumberListOf(fancyNumberList, selectedIndex)
                }
            }

            // Kept as the MutableState object so it can be handed to fancyNumberGridContent as a
            // writable handle; any non-null value written there opens the buy sheet further down.
            val selectedInfoState = remember { mutableStateOf<FancyNumberResult.FancyNumberInfoResult?>(null) }
            var selectedInfo by selectedInfoState

            // Non-null while the pay password dialog should show; the buy sheet's onPay sets it,
            // and dismissing that dialog clears it.
            var payInfo:FancyNumberResult.FancyNumberInfoResult? by remember { mutableStateOf(null) }

            var showVip by remember { mutableStateOf(false) }
            // Raised by the buy sheet; confirming closes the prompt first and then runs onOpenVip.
            if(showVip){
                CommonCenterDialog(content = "购买该号码需要开通VIP，是否去开通？",
                    onDismissRequest = { showVip = false }) {
                    showVip = false
                    this@FancyNumberActivity.onOpenVip()
                }
            }

            var showSvip by remember { mutableStateOf(false) }
            if(showSvip){
                CommonCenterDialog(content = "购买该号码需要开通SVIP，是否去开通？",
                    onDismissRequest = { showSvip = false }) {
                    showSvip = false
                    this@FancyNumberActivity.onOpenSvip()
                }
            }

            // Inside run, this is the number being bought, so price comes from it. The positional
            // lambda receives the entered password as it and passes it with that number to
            // onPayPassword.
            payInfo?.run{
                PayPasswordRedPacketDialog(title = "购买号码",
                    amount = price,
                    feeText = "",
                    balance = balance,
                    transferFee = "",
                    { this@FancyNumberActivity.onPayPassword(this, it) },
                    onDismiss = { payInfo = null },
                )
            }

            // The sheet closes only by clearing selectedInfo, and its callbacks only set showSvip,
            // showVip or payInfo. So those dialogs open while the sheet is still showing.
            selectedInfo?.run{
                AnyPopDialog(onDismiss = { selectedInfo = null }) {
                    popContent(selectedInfo = selectedInfo, showSvip = { showSvip = true }, showVip = { showVip = true }) {
                        payInfo = it
                    }
                }
            }

            val systemUiController = rememberSystemUiController()
            // Runs on every recomposition of this content, re-applying a transparent status bar
            // with dark icons over the background image.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                Image(painter = painterResource(R.mipmap.bg_fancy_number_top),

                    contentDescription = null,

                    modifier = Modifier
                        .fillMaxWidth()
                        .height(245.dp),

                    contentScale = ContentScale.FillBounds)

                Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    TitleBar("精选号码", leftClick = {
                        this@FancyNumberActivity.onBackClicked()
                    })
                    SpacerHeight(height = 12.dp)
                    LazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 15.dp,vertical = 0.dp), reverseLayout = false, horizontalArrangement = Arrangement.spacedBy(32.dp)) {
                        fancyNumberRowContent(fancyNumberList, this@FancyNumberActivity, selectedIndex)
                    }

                    // Fills the height left under the title bar and the group row, with three
                    // fixed columns. Its tiles come from the selected group's list, not the full
                    // group list.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = 15.dp, vertical = 27.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(27.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        fancyNumberGridContent(fancyNumberList2, selectedInfoState)
                    }
                }

                }
        }

    }
}

/**
 * Wraps the result in a new, unremembered mutableStateOf on each call, so PurchaseSuccessEffect
 * sees only the value at that moment, and nothing it writes back is read here.
 */
private suspend fun FancyNumberActivity.onResultEffect(result: Boolean) = PurchaseSuccessEffect(this, mutableStateOf(result))()

/**
 * Starts the action with a state that is already true; in this file it is called only after the
 * user confirms the VIP prompt.
 */
private fun FancyNumberActivity.onOpenVip() = OpenVipDialogConfirmAction(this, mutableStateOf(true))()

/**
 * Same pattern as onOpenVip, reached only from the SVIP prompt's confirm button.
 */
private fun FancyNumberActivity.onOpenSvip() = OpenSVipDialogConfirmAction(this, mutableStateOf(true))()

/**
 * The number to buy goes in as state and the entered password as the call argument.
 */
private fun FancyNumberActivity.onPayPassword(info: FancyNumberResult.FancyNumberInfoResult, password: String) =
    BuyFancyNumberHandler(this, mutableStateOf(info))(password)

/**
 * The title bar's left click ends up here.
 */
private fun FancyNumberActivity.onBackClicked() = FinishActivityAction(this)()

/**
 * Returns the numbers of the group at selectedIndex, or an empty list when the index is out of
 * range or the group has no list.
 */
private fun fancyNumberListOf(list: List<FancyNumberResult>, selectedIndex: Int) =
    list.getOrNull(selectedIndex)?.list.orEmpty()

/**
 * The buy sheet for one number; the VIP gate in ConfirmFancyNumberAction decides what opens next.
 */
@Composable
private fun popContent(
    selectedInfo: FancyNumberResult.FancyNumberInfoResult?,
    showSvip: () -> Unit,
    showVip: () -> Unit,
    onPay: (FancyNumberResult.FancyNumberInfoResult) -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp))
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpacerHeight(height = 24.dp)
        // A null number shows an empty title, and the price line becomes a bare ¥.
        Text(text = selectedInfo?.no ?: "", color = Color(0xff333333), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        SpacerHeight(height = 8.dp)
        Text(text = "¥${selectedInfo?.price ?: ""}", color = Color(0xfffd336c), fontSize = 16.sp)
        Row(Modifier.padding(24.dp)) {
            Text(
                text = "立即购买",
                color = Color.White,
                fontSize = 16.sp,
                modifier = Modifier
                    .clickableNoRipper {
                        // These fresh states act as in/out parameters: confirm carries the number
                        // in, and the other three are read back straight after the synchronous
                        // call. Only values set before that call returns take effect.
                        val confirm = mutableStateOf(selectedInfo)
                        val openSVip = mutableStateOf(false)
                        val openVip = mutableStateOf(false)
                        val pay = mutableStateOf<FancyNumberResult.FancyNumberInfoResult?>(null)
                        ConfirmFancyNumberAction(this, confirm, openSVip, openVip, pay)()
                        // The checks are independent: if both flags come back true, both prompts
                        // open, and a non-null pay also opens the pay dialog through onPay.
                        if (openSVip.value) showSvip()
                        if (openVip.value) showVip()
                        pay.value?.let(onPay)
                    }
                    .weight(1f)
                    .background(Color(0xfffd336c), RoundedCornerShape(22.dp))
                    .padding(vertical = 12.dp)
                    .wrapContentSize(Alignment.Center)
            )
        }
    }
}

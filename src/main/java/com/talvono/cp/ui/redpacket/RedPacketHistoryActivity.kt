/*
 * Shows a user's red-packet history for one year, switching in place between received and sent
 * packets, with totals at the top and a paged list below. The activity's view model holds the
 * selected year, the two statistics beans and two paging flows, and the screen observes them all
 * as Compose state. Changing the year restarts the statistics load. The local receive flag chooses
 * which bean, labels and list content are shown. Two local flags open the year picker and the
 * more-options popup.
 */
package com.talvono.cp.ui.redpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.core.view.WindowCompat
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.talvono.cp.widget.AnyPopDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class RedPacketHistoryActivity : AppCompatActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and outlives configuration
     * changes, unlike the remember-based flags inside setContent.
     */
    internal val viewModel: RedPacketHistoryViewModel by viewModels()

    companion object {

        // Builds an explicit Intent with no extras, so the screen always opens in its default
        // state: received mode and whatever year the view model reports.
        fun launch(context: Context) =
            context.startActivity(
                Intent(
                    context,
                    RedPacketHistoryActivity::class.java
                )
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置是否由应用来绘制System Bar区域, 布局延伸
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read once when the activity is created and captured by the composition, so later changes
        // to the stored user are not reflected until the activity is recreated.
        val userInfo = getUserInfo(this)
        setContent {
            // 0: received red packets, otherwise sent ones
            val receive = remember { mutableIntStateOf(0) }
            // 2025 is only the initial value until the LiveData emits. The State object itself is
            // kept so it can be handed to the loader below.
            val yearState = viewModel.selectedYear.observeAsState(2025)
            val year by yearState
            val robStatisticsBean by viewModel.robStatisticsBean.observeAsState()
            val sendStatisticsBean by viewModel.sendStatisticsBean.observeAsState()
            // Both paging flows are collected in either mode, and both lists go to the list
            // builder, which receives the mode flag as well.
            val dataServerFlow1 = viewModel.dataServerFlow1.collectAsLazyPagingItems()
            val dataServerFlow2 = viewModel.dataServerFlow2.collectAsLazyPagingItems()

            // Keyed on year, so the effect runs once on first composition and again each time the
            // selected year changes; a change while a load is still running cancels the earlier
            // coroutine.
            LaunchedEffect(year) {
                loadRedPacketStatistics(yearState)
            }
            // Controls the year picker; it is set to true by tapping the year block in the header
            // and passed to both dialog actions.
            val dialog1 = remember { mutableStateOf(false) }
            if (dialog1.value) {
                SelectYearDialog(
                    onDismissRequest = DismissDateDialogAction(dialog1),
                    selectYear = year,
                    onClick = SelectYearAction(this@RedPacketHistoryActivity, dialog1),
                )
            }
            // Controls the more-options popup; the title bar's right icon and the popup content
            // both receive this state, as does the dismiss action.
            val dialog = remember { mutableStateOf(false) }
            if (dialog.value) {
                AnyPopDialog(
                    onDismiss = DismissMoreDialogAction(dialog),
                    content = { MoreDialogContent(dialog, receive) },
                )
            }
            // Runs on every recomposition; a transparent bar with dark icons lets the red title
            // Box drawn behind it show through.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true //如果背景色颜色较浅应该为true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDEDED))
                    .navigationBarsPadding(),
            ) {
                // Because the window does not fit system windows, statusBarsPadding here lets the
                // red background fill the status-bar area while the title bar starts below it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF25542))
                        .statusBarsPadding(),
                ) {
                    TitleBar(
                        title = if (receive.intValue == 0) "收到的红包" else "发出的红包",
                        titleColor = Color.White,

                        leftIcon = R.mipmap.icon_title_bar_close,
                        tintLeftColor = Color.White,
                        onBack = CloseActivityAction(this@RedPacketHistoryActivity),
                        rightContent = { TitleBarMoreIcon(dialog) },
                    )
                }

                Box(modifier = Modifier.fillMaxWidth()) {
                    // clickableNoRipper comes before padding in the chain, so the tappable area
                    // includes the 24dp top and 16dp end padding.
                    Column(
                        modifier = Modifier
                            .clickableNoRipper { dialog1.value = true }
                            .align(Alignment.TopEnd)
                            .padding(top = 24.dp, end = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = year.toString(), color = Color(0xFFC98F3F), fontSize = 16.sp)
                        SpacerHeight(3.dp)
                        Image(
                            painter = painterResource(id = R.mipmap.icon_down_arrow111),
                            contentDescription = null,
                        )
                    }
                    // Padding is applied before clip and size, so only the 71dp image gets the 5dp
                    // rounded corners, not the 56dp gap above it.
                    AsyncImage(
                        model = userInfo?.head,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .padding(top = 56.dp)
                            .align(Alignment.Center)
                            .clip(RoundedCornerShape(5.dp))
                            .size(71.dp)
                    )
                }
                SpacerHeight(20.dp)
                Text(
                    text = "${userInfo?.username}共" + if (receive.intValue == 0) "收到" else "发出",
                    color = Color.Black,
                    fontSize = 13.sp,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                SpacerHeight(11.dp)
                // The elvis operator applies to the result of the whole if expression, so a
                // missing bean or a null money field both display 0.00.
                Text(
                    text = (if (receive.intValue == 0) {
                        robStatisticsBean?.robMoney
                    } else {
                        sendStatisticsBean?.sendMoney
                    }) ?: "0.00",
                    color = Color.Black,
                    fontSize = 35.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                // Received mode shows two side-by-side counters, each in a weight(1f) column so
                // they split the width equally; sent mode shows a single styled line instead.
                if (receive.intValue == 0) {
                    SpacerHeight(42.dp)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Shows 0 until the statistics bean arrives or when its count is null.
                            Text(
                                text = (robStatisticsBean?.robNum ?: 0).toString(),
                                color = Color(0xFF666666),
                                fontSize = 30.sp,
                            )
                            Text(text = "收到红包", color = Color(0xFF666666), fontSize = 12.sp)
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = (robStatisticsBean?.luckNum ?: 0).toString(),
                                color = Color(0xFF666666),
                                fontSize = 30.sp,
                            )
                            Text(text = "手气最佳", color = Color(0xFF666666), fontSize = 12.sp)
                        }
                    }
                } else {
                    SpacerHeight(16.dp)
                    // The three spans share one size and differ only in colour, so a sendNum of 3
                    // reads 发出红包3个 with the 3 in gold.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(color = Color(0xFFB1B1B1), fontSize = 22.sp)) {
                                append("发出红包")
                            }
                            withStyle(SpanStyle(color = Color(0xFFC98F3F), fontSize = 22.sp)) {
                                append((sendStatisticsBean?.sendNum ?: 0).toString())
                            }
                            withStyle(SpanStyle(color = Color(0xFFB1B1B1), fontSize = 22.sp)) {
                                append("个")
                            }
                        },
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
                // Padding is applied before background, so the 25dp gap above the list shows the
                // grey page colour. fillMaxSize takes whatever height is left below the header.
                LazyColumn(
                    modifier = Modifier
                        .padding(top = 25.dp)
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    // Receives both paged lists, the mode state and the view model, so the rows it
                    // emits can follow the received/sent toggle without this screen choosing a
                    // list itself.
                    redPacketHistoryItems(
                        dataServerFlow1,
                        dataServerFlow2,
                        receive,
                        viewModel,
                    )
                }
            }
        }
    }
}

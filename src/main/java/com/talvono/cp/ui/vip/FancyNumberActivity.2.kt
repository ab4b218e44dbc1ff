package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.result.FancyNumberResult
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.CommonCenterDialog
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class FancyNumberActivity : AppCompatActivity()   {

    private val viewModel: FancyNumberViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the balance is refreshed after leaving for
        // VIP pages or payment.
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
        // Content draws behind the system bars, so the Column adds status and navigation bar
        // padding while the top image extends under the transparent status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The list is fetched once per creation, not on resume.
        viewModel.getFancyNumberList()

        setContent {
            val result by viewModel.result.observeAsState(false)

            // Keyed on result, so this runs once with the initial false and again only when the
            // observed value changes; an equal value posted again does not rerun it.
            LaunchedEffect(result) {
                this@FancyNumberActivity.onResultEffect(result)
            }

            // "0.00" is shown until the wallet request delivers a balance.
            val balance by viewModel.balance.observeAsState("0.00")

            val fancyNumberList by viewModel.fancyNumberList.observeAsState(emptyList())
            val selectedIndex by viewModel.selectedIndex.observeAsState(0)
            val density = LocalDensity.current
            // No remember keys are needed because derivedStateOf reads the fancyNumberList and
            // selectedIndex states, so it recomputes when either changes.
            val fancyNumberList2 by remember {
                derivedStateOf {
                    fancyNumberListOf(fancyNumberList, selectedIndex)
                }
            }

            // Plain remember state is not saved, so an open popup or pay dialog is lost on
            // recreation.
            var selectedInfo:FancyNumberResult.FancyNumberInfoResult? by remember { mutableStateOf(null) }

            var payInfo:FancyNumberResult.FancyNumberInfoResult? by remember { mutableStateOf(null) }

            var showVip by remember { mutableStateOf(false) }
            if(showVip){
                CommonCenterDialog(title = "购买该号码需要开通VIP，是否去开通？",
                    dismiss = { showVip = false }) {
                    // Each dialog closes itself before navigating, so it is not shown again on
                    // return.
                    showVip = false
                    this@FancyNumberActivity.onOpenVip()
                }
            }

            var showSvip by remember { mutableStateOf(false) }
            if(showSvip){
                CommonCenterDialog(title = "购买该号码需要开通SVIP，是否去开通？",
                    dismiss = { showSvip = false }) {
                    showSvip = false
                    this@FancyNumberActivity.onOpenSvip()
                }
            }

            // Inside run, this is the chosen number, passed with the entered password.
            payInfo?.run{
                PayPasswordRedPacketDialog(title = "购买号码",
                    subTitle = "",
                    sureBtnTxt = "",
                    payAmount = balance,
                    changePayWay = "",
                    { this@FancyNumberActivity.onPayPassword(this, it) },
                    dismiss = { payInfo = null },
                )
            }

            // Picking a buy option in the popup sets payInfo, which opens the password dialog
            // above.
            selectedInfo?.run{
                AnyPopDialog(dismiss = { selectedInfo = null }) {
                    popContent(selectedInfo = selectedInfo, showSvip = { showSvip = true }, showVip = { showVip = true }) {
                        payInfo = it
                    }
                }
            }

            val systemUiController = rememberSystemUiController()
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
                    TitleBar("精选号码") {
                        this@FancyNumberActivity.onBackClicked()
                    }
                    SpacerHeight(height = 12.dp)
                    LazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 15.dp,vertical = 0.dp), reverseLayout = false, horizontalArrangement = Arrangement.spacedBy(32.dp)) {
                        // The row receives the view model so a tab tap can update selectedIndex.
                        fancyNumberRowContent(fancyNumberList, viewModel, selectedIndex)
                    }

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = 15.dp, vertical = 27.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(27.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // The grid shows only the numbers derived for the selected tab, in three
                        // fixed columns.
                        fancyNumberGridContent(fancyNumberList2, selectedInfo) {
                            selectedInfo = it
                        }
                    }
                }

                }
        }

    }
}

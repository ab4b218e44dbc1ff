/*
 * Requests two price lists (getVipList with 1 and with 100) and the wallet, then renders a
 * two-page pager where the current page decides which list, selection and privilege set apply. The
 * tab row and the pager share one PagerState, so tapping a title scrolls the pager and the pager's
 * current page colours the titles. Payment runs through the view model's isShowPayPasswordDialog
 * flag: while it is true, the pay-password dialog shows the price of the selection for the visible
 * page.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.widget.TitleBar

/**
 * VIP / SVIP purchase: page 0 sells VIP, page 1 SVIP; paid from the wallet with the pay password.
 */
class OpenVipActivity : AppCompatActivity() {

    val viewModel: OpenVipViewModel by viewModels()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, OpenVipActivity::class.java))
        }
    }

    /**
     * Each Triple is a title, a subtitle and an image resource, in that order.
     */
    private val vipPrivileges = listOf(
        Triple("头像挂件", "专属头像挂件", R.mipmap.user_avatar_frame_1),
        Triple("红包封面", "专属红包封面", R.mipmap.image_red_packet_cover),
        Triple("精选号码", "购买精选号码", R.mipmap.icon_user_vip),
        Triple("聊天气泡", "个性聊天气泡", R.drawable.bg_chat_bubble_1),
        Triple("聊天背景", "自定义聊天背景", R.mipmap.bg_system_bg1),
    )

    /**
     * The SVIP list puts its own badge first and then all five VIP entries, six in total.
     */
    private val sVipPrivileges = listOf(Triple("SVIP专属标识", "尊贵身份标识", R.mipmap.icon_user_svip)) + vipPrivileges

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both tiers are requested before setContent; until their LiveData posts, the pages get
        // empty lists through orEmpty below.
        viewModel.getVipList(1)
        viewModel.getVipList(100)
        viewModel.getWallet()
        setContent {
            val vipListValue by viewModel.vipList.observeAsState()
            val sVipListValue by viewModel.sVipList.observeAsState()
            // The lists are wrapped in State so that VipPagerPage reads them the same way as the
            // other observed values passed to it.
            val vipList = rememberUpdatedState(vipListValue.orEmpty())
            val sVipList = rememberUpdatedState(sVipListValue.orEmpty())
            val selectedVipItem = viewModel.selectedVipItem.observeAsState()
            val selectedSVipItem = viewModel.selectedSVipItem.observeAsState()
            val user = viewModel.user.observeAsState()
            val check = viewModel.isCheck.observeAsState(false)
            // Until the wallet loads, the dialog shows a balance of 0.00.
            val balance by viewModel.balance.observeAsState("0.00")
            val showPayPasswordDialog by viewModel.isShowPayPasswordDialog.observeAsState(false)
            val pageState = rememberPagerState(pageCount = VipPageCount)
            val scope = rememberCoroutineScope()
            val page = VipPagerPage(
                vipList, sVipList, pageState, vipPrivileges, sVipPrivileges, this,
                selectedSVipItem, selectedVipItem, user, check
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF7F7F7))
                    .statusBarsPadding()
            ) {
                TitleBar(title = "会员中心", leftClick = FinishActivityLambda(this@OpenVipActivity))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // The tab index equals the page index, and a title is dark only when
                    // pageState.currentPage matches it, so the colours follow swipes as well as
                    // taps.
                    listOf(
                        "VIP" to LaunchScrollToFirstPageLambda(scope, pageState),
                        "SVIP" to LaunchScrollToSecondPageLambda(scope, pageState)
                    ).forEachIndexed { index, (title, onClick) ->
                        Text(
                            text = title,
                            modifier = Modifier.clickableNoRipper(onClick = onClick),
                            color = if (pageState.currentPage == index) Color(0xFF242424) else Color(0xFF999999),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                HorizontalPager(state = pageState, modifier = Modifier.weight(1f)) { index ->
                    page(this, index)
                }
            }
            if (showPayPasswordDialog) {
                // The amount comes from the selection for the visible page; with nothing selected
                // it is 0.00. For example, on page 1 with an SVIP item priced 298.00, the amount
                // is 298.00 whatever the VIP selection holds.
                val item = if (pageState.currentPage == 0) selectedVipItem.value else selectedSVipItem.value
                // The dialog is composed only while the flag is true. Its confirm action gets the
                // pager state and both selections, so the page can still be told apart when
                // confirming.
                PayPasswordRedPacketDialog(
                    title = "开通会员",
                    amount = item?.price ?: "0.00",
                    feeText = "",
                    balance = balance,
                    transferFee = "",
                    confirm = PayConfirmLambda(pageState, this, selectedVipItem, selectedSVipItem),
                    onDismiss = HidePayDialogLambda(this)
                )
            }
        }
    }
}

/*
 * Draws one page of a two-tier membership pager: page 0 reads the VIP lists and selection, and
 * page 1 reads the SVIP ones. Each page is a column holding a horizontal strip of purchase
 * options, a pay button, a checkbox row with clickable text, a banner, a heading and a two-column
 * privilege grid. The pay button's label and price come from the current user and the selected
 * option. Every changing input arrives as a caller-owned State, so reading .value during
 * composition recomposes the page when that value changes. Taps go to small callable action
 * objects that the private helpers at the bottom build.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.result.VipBean
import com.talvono.cp.ui.CustomVipClickableText2
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.VerticalGrid
import com.talvono.cp.widget.VerticalGridScope

/**
 * Holds the inputs shared by every page, so one instance can serve as the pager's page content;
 * invoke takes the pager scope and the page index.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class VipPagerPage(
    private val vipList: State<List<VipBean>>,
    private val sVipList: State<List<VipBean>>,
    private val pageState: PagerState,
    private val vipPrivileges: List<Triple<String, String, Int>>,
    private val sVipPrivileges: List<Triple<String, String, Int>>,
    private val activity: OpenVipActivity,
    private val selectedSVipItem: State<VipBean?>,
    private val selectedVipItem: State<VipBean?>,
    private val userInfo: State<UserInfoResult?>,
    private val check: State<Boolean>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Index 0 takes the VIP options and any other index takes the SVIP options; reading .value
        // here subscribes this page to list changes.
        val list = if (page == 0) vipList.value else sVipList.value
        Column(
            Modifier.fillMaxSize()
        ) {
            // The 15dp content padding insets the first and last cards from the edges, and the
            // 12dp spacing separates the cards.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 24.dp),
                contentPadding = PaddingValues(horizontal = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Item emission is handed to VipItemsContent with this page index and the
                // selection states of both tiers.
                vipItemContent(list, page, activity, selectedSVipItem, selectedVipItem)
            }

            // Label is verb, tier, fixed suffix, then price. Traces: page 0 with a null user or
            // vip 0 takes the first verb; page 0 with vip 5 takes the second; page 1 with vip 5
            // takes the first; page 1 with vip 100 takes the second.
            val text = buildAnnotatedString {
                // Page 1 is SVIP: renew only for SVIP members (vip == 100); on the VIP page any membership renews
                append(
                    "${
                        if (userInfo.value?.vip != 100 || page != 1) {
                            if (page != 1) {
                                val value = userInfo.value
                                if (value == null || value.vip == 0) {
                                    "开通"
                                } else {
                                    "续费"
                                }
                            } else {
                                "开通"
                            }
                        } else {
                            "续费"
                        }
                    }${if (page == 1) "SVIP" else "VIP"}会员并支付¥"
                )
                // Only the price is enlarged, to 24sp; the preceding text keeps the Text's 16sp.
                withStyle(
                    style = SpanStyle(fontSize = 24.sp)
                ) {
                    // The price follows the selection of the same tier that the verb and tier name
                    // used.
                    append(
                        if (page == 1) {
                            // With nothing selected the label ends in the literal 0.0, so the
                            // button still shows a complete sentence.
                            selectedSVipItem.value?.price ?: "0.0"
                        } else {
                            selectedVipItem.value?.price ?: "0.0"
                        }
                    )
                }
            }
            // Modifier order matters here. The click modifier comes before the paddings, so its
            // hit area also covers the 24dp top gap and the 15dp side margins. The background
            // comes after them, so the gradient fills only the 52dp rounded pill. wrapContentSize
            // then centres the text inside it.
            Text(
                text = text,
                modifier = Modifier
                    .clickableNoRipper(
                        onClick = payClickAction(pageState, this, activity, check, userInfo)
                    )
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(52.dp)
                    .then(
                        if (page == 1) {
                            // SVIP style: three colour stops, with the middle one at 70% of the
                            // width, paired with the dark text colour below.
                            Modifier
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colorStops = arrayOf(
                                            0.0f to Color(0xFFBD59F0),
                                            0.7f to Color(0xFFFFB1FA),
                                            1.0f to Color(0xFFFEDA9E)
                                        )
                                    ),
                                    shape = RoundedCornerShape(30.dp),
                                )
                        } else {
                            // VIP style: two stops spanning the full width, paired with white
                            // text.
                            Modifier
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colorStops = arrayOf(0.0f to Color(0xFFFF3852), 1.0f to Color(0xFFFF747A)),
                                    ),
                                    shape = RoundedCornerShape(30.dp)
                                )
                        }
                    )
                    .wrapContentSize(Alignment.Center),
                color = if (page == 1) Color(0xFF3F132C) else Color(0xFFFFFFFF),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // align is available because this Row is emitted inside the Column's scope; it centres
            // the checkbox row under the button.
            Row(
                Modifier
                    .padding(top = 12.dp)
                    .align(Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon mirrors check. The same State object goes to ToggleCheckAction here and
                // to the pay action above.
                Image(
                    painter = painterResource(
                        id = if (!check.value) R.mipmap.icon_check_box_unselect_2 else R.mipmap.icon_check_box_selected_2
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper(
                            onClick = checkClickAction(activity, check)
                        )
                        .size(16.dp)
                )
                // Fixed 5dp gap between the 16dp checkbox and the text.
                SpacerWidth(5.dp)
                // Taps on this text go to an OpenPrivacyAction built on the activity.
                CustomVipClickableText2(
                    onClick = vipTagClick(activity)
                )
            }

            // FillBounds stretches the image to the full width and exactly 72dp high, so its
            // aspect ratio is not kept; a tap runs OpenLotteryAction.
            Image(
                painter = painterResource(id = R.mipmap.bannel_lottery_wheel),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper(
                        onClick = bannerClickAction(activity)
                    )
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .height(72.dp),
                contentScale = ContentScale.FillBounds
            )

            // The title and the privilege grid read page. Every composed page therefore shows
            // its own tier, including neighbours during a swipe.
            Text(
                text = "${if (page == 0) "VIP" else "SVIP"}会员特权",
                modifier = Modifier.padding(start = 15.dp, top = 16.dp),
                color = Color(0xFF242424),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // Two columns with 12dp gaps both ways. Page 0 reads the VIP privileges and any other
            // page the SVIP ones, so the grid always matches the heading above.
            VerticalGrid(
                columns = 2,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = privilegeGridContent(
                    dataList = if (page == 0) vipPrivileges else sVipPrivileges,
                    activity = activity
                )
            )
        }
    }
}

/**
 * Turns the callable VipItemsContent into a LazyListScope extension by invoking it with this
 * scope, so the LazyRow builder can call it directly.
 */
private fun LazyListScope.vipItemContent(
    list: List<VipBean>,
    page: Int,
    activity: OpenVipActivity,
    selectedSVipItem: State<VipBean?>,
    selectedVipItem: State<VipBean?>
) = VipItemsContent(list, page, activity, selectedSVipItem, selectedVipItem)(this)

/**
 * The pay handler receives the pager state, the enclosing column scope, the activity, and the
 * check and user-info State objects themselves rather than their current values.
 */
private fun payClickAction(
    pageState: PagerState,
    columnScope: ColumnScope,
    activity: OpenVipActivity,
    check: State<Boolean>,
    userInfo: State<UserInfoResult?>
) = PurchaseVipAction(pageState, columnScope, activity, check, userInfo)

/**
 * The checkbox handler gets the activity and the same check State that drives the icon.
 */
private fun checkClickAction(activity: OpenVipActivity, check: State<Boolean>) = ToggleCheckAction(activity, check)

/**
 * Handler for the clickable text beside the checkbox.
 */
private fun vipTagClick(activity: OpenVipActivity) = OpenPrivacyAction(activity)

/**
 * Handler for the banner tap.
 */
private fun bannerClickAction(activity: OpenVipActivity) = OpenLotteryAction(activity)

/**
 * One cell per privilege: icon, title and description; a tap opens that privilege's screen.
 */
private fun privilegeGridContent(
    dataList: List<Triple<String, String, Int>>,
    activity: OpenVipActivity
): VerticalGridScope.() -> Unit = {
    items(dataList.size) { index ->
        val item = dataList[index]
        // Click first, then background, then padding: the whole rounded white card, including its
        // 12dp inner padding, is tappable, and each tap builds a VipCategoryAction for this item's
        // Triple.
        Column(
            modifier = Modifier
                .clickableNoRipper(onClick = VipCategoryAction(item, activity))
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // third must be a drawable resource id, because it goes straight to painterResource;
            // the icon is fixed at 40dp whatever the source size.
            Image(painter = painterResource(item.third), contentDescription = null, modifier = Modifier.size(40.dp))
            // first is the bold title line.
            Text(text = item.first, color = Color(0xFF242424), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // second is the smaller grey line under the title.
            Text(text = item.second, color = Color(0xFF999999), fontSize = 12.sp)
        }
    }
}

/*
 * Lets the user pick one withdrawal type from a list inside a pop-up dialog and returns the choice
 * through a callback. WithdrawWayDialog keeps the current choice in local Compose state seeded
 * from bean. Tapping a row replaces that choice, and the row equal to it shows the selected check
 * icon. The confirm button passes the choice to onConfirm, or calls onDismissRequest when nothing
 * is chosen, and the close icon calls onDismissRequest directly. WithdrawWayDialogItem is a
 * separate stateless row that only reports taps through onClick; WithdrawWayDialog does not use
 * it.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * 提现方式弹出框
 */
@Composable
fun WithdrawWayDialog(
    bean: WithdrawTypeBean?,
    list: List<WithdrawTypeBean>,
    onDismissRequest: () -> Unit,
    onConfirm: (WithdrawTypeBean) -> Unit
) {
    // remember has no keys, so bean seeds the selection only on first composition; if the caller
    // later passes a different bean, the user's current pick stays.
    var selectedItem by remember { mutableStateOf<WithdrawTypeBean?>(bean) }
    AnyPopDialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 420.dp)
                .background(
                    color = Color(0xFFF2F2F2),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header row: the title sits at the start, and the weighted Spacer pushes the close
            // icon to the far end.
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "提现方式",
                    color = Color(0xFF242424),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.icon_dialog_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper { onDismissRequest() }
                        .size(24.dp)
                )
            }
            // A 12dp gap goes before every row except the first, so three entries get two gaps. An
            // empty list draws no rows, and the button still shows.
            list.forEachIndexed { index, withdrawTypeBean ->
                if (index != 0) SpacerHeight(height = 12.dp)

                // Because clickable comes before the outer 15dp padding, the whole 48dp-tall
                // strip, margins included, responds to taps. The white rounded background is drawn
                // inside that margin, and the inner 12dp padding then insets the content. Tapping
                // only changes selectedItem and does not confirm.
                Row(
                    modifier = Modifier
                        .clickableNoRipper { selectedItem = withdrawTypeBean }
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 15.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Zero is never a valid Android resource id, so a payIcon of 0 skips both the
                    // icon and its 16dp spacer, and the name starts at the row's inner padding.
                    withdrawTypeBean.payIcon.let {
                        if (it != 0) {
                            Image(
                                painter = painterResource(id = it),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(28.dp)
                            )
                            SpacerWidth(width = 16.dp)
                        }
                    }
                    Text(
                        text = withdrawTypeBean.payName,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The comparison uses ==, so WithdrawTypeBean's equals decides the checked
                    // row; if two entries compare equal, both show as checked.
                    if (withdrawTypeBean == selectedItem) {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                        )
                    }
                }
            }
            SpacerHeight(height = 47.dp)
            LoginButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                text = "确定"
            ) {
                // selectedItem can only be null when bean was null and no row has been tapped,
                // because rows only ever assign non-null entries. In that case confirming acts
                // like dismissing.
                if (selectedItem != null) {
                    onConfirm.invoke(selectedItem!!)
                } else {
                    onDismissRequest()
                }
            }
            SpacerHeight(height = 36.dp)

        }
    }

}

/**
 * 提现方式
 */
@Composable
fun WithdrawWayDialogItem(icon: Int, name: String, onClick: () -> Unit) {
    // The 12dp top padding is applied before height(60), so the row takes 72dp in total. Taps
    // register across all 72dp, including the gap above, while the grey background covers only the
    // lower 60dp.
    Row(
        modifier = Modifier
            .clickableNoRipper { onClick() }
            .padding(top = 12.dp)
            .height(60.dp)
            .fillMaxWidth()
            .background(color = Color(0xFFF6F6F6), shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = (icon)),
            contentDescription = "",
            modifier = Modifier.size(26.dp)
        )
        SpacerWidth(width = 12.dp)
        Text(
            text = name, style = TextStyle(
                color = Color(0xFF17161E),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        // The weighted Spacer takes all leftover width, pinning the 12dp arrow icon to the end
        // whatever the name's length. The name has no line limit here, so a long name can wrap.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(id = (R.mipmap.icon_profile_into)),
            contentDescription = "",
            modifier = Modifier.size(12.dp)
        )
    }

}

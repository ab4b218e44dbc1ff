/*
 * Builds two stateless Compose pieces of a wallet screen. The first is a header that stretches a
 * background drawable behind a status-bar-padded column: a title bar with a text action, a
 * heading, the balance string and two pill buttons. The second is a tappable list row with an
 * icon, a title, a right-aligned value and a trailing arrow. Data arrives only as parameters and
 * taps are forwarded to caller lambdas, so the owning screen keeps the balance and handles
 * navigation. Each composable has a preview that feeds it fixed sample values.
 */
package com.talvono.cp.ui.wallet

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.ClickThrottle
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar

/**
 * Draws only from its arguments; money is shown exactly as passed with no formatting, so the
 * caller supplies the final text, as the preview does with "0.00".
 */
@Composable
fun WalletPageTitle(
    money: String,
    isRealName: Boolean,
    onTopUp: () -> Unit,
    onWithdraw: () -> Unit,
    onCustomer: () -> Unit,
    onRealName: () -> Unit,
    finish: () -> Unit
) {
    // The Box lets the background image sit underneath the column of content.
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // matchParentSize does not take part in measuring the Box, so the Column alone sets the
        // height and FillBounds stretches the drawable, ignoring its aspect ratio, to cover
        // exactly that area.
        Image(
            painter = painterResource(R.drawable.icon_wallet_title),
            contentDescription = "",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.matchParentSize()
        )
        // Putting statusBarsPadding on the Column rather than on the Box lets the image extend
        // under the status bar while the text starts below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
        ) {
            // The title is an empty string, so the bar carries the white-tinted left action, wired
            // to finish, plus the trailing content given in the lambda.
            TitleBar(
                title = "",
                tintLeftColor = Color.White,
                leftClick = finish
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The customer callback goes through ClickThrottle.click instead of being
                    // invoked directly, unlike the two pill buttons below, which call their
                    // lambdas straight away.
                    IconButton(
                        onClick = {
                            ClickThrottle.click(onCustomer)
                        }
                    ) {
                        Text(
                            text = "客服",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                }
            }
            // The 40 dp horizontal padding matches the start padding of the balance row, so the
            // heading and the amount line up on the left.
            Text(
                text = "我的资产",
                modifier = Modifier.padding(horizontal = 40.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            SpacerHeight(height = 12.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = money,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
            // align(Alignment.End) is the ColumnScope alignment, pushing this row to the right;
            // its 20 dp end padding matches the balance row.
            Row(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(end = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Modifier order matters: the click modifier comes first, so the tap area includes
                // the padding, and the background is applied before the padding, so the fill
                // covers the padded area. RoundedCornerShape(50) means 50 percent corners, which
                // turns both ends into semicircles.
                Box(
                    modifier = Modifier
                        .clickableNoRipper {
                            onTopUp()
                        }
                        .background(Color(0xFF4A7DFF), RoundedCornerShape(50))
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "充值",
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
                // Same pill as the top-up button, with the colours swapped: a white fill and blue
                // text.
                Box(
                    modifier = Modifier
                        .clickableNoRipper {
                            onWithdraw()
                        }
                        .background(Color.White, RoundedCornerShape(50))
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "结算",
                        style = TextStyle(
                            color = Color(0xFF4A7DFF),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
            // Leaves room below the buttons before the bottom edge of the stretched background.
            SpacerHeight(height = 20.dp)
        }
    }
}

@Preview
@Composable
private fun WalletPageTitlePreview() {
    WalletPageTitle(
        money = "0.00",
        isRealName = false,
        onTopUp = { },
        onWithdraw = { },
        onCustomer = { },
        onRealName = { },
        finish = { }
    )
}

/**
 * A single settings-style row; valueColor lets the caller tint the status text, for example orange
 * in the preview.
 */
@Composable
fun WalletPageItem(
    @DrawableRes icon: Int,
    title: String,
    value: String,
    valueColor: Color,
    onClick: () -> Unit
) {
    // The click modifier precedes the padding, so the 16 dp of vertical padding is part of the tap
    // target.
    Row(
        modifier = Modifier
            .clickableNoRipper {
                onClick()
            }
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier.size(36.dp)
        )
        SpacerWidth(width = 16.dp)
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // weight(1f) takes all leftover width, pushing the value and the arrow to the right edge
        // however short the title is.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = value,
            style = TextStyle(
                color = valueColor,
                fontSize = 14.sp
            )
        )
        // The trailing arrow drawable is fixed and does not change with the icon argument.
        Image(
            painter = painterResource(R.drawable.icon_group_setting_into),
            contentDescription = "",
            modifier = Modifier.size(24.dp)
        )
    }
}

@Preview
@Composable
private fun WalletPageItemPreview() {
    WalletPageItem(
        icon = R.drawable.icon_wallet_bank_card,
        title = "银行卡",
        value = "去绑卡",
        valueColor = Color(0xFFFF995F),
        onClick = { }
    )
}

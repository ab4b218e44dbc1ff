/*
 * Composable pieces for a profile screen: a top row of two tappable icons, a header with avatar,
 * name, id and a badge, and a card listing three service rows. None of them hold state. Each
 * renders only its parameters and hands taps to the lambdas the caller passes in. ProfileMyService
 * builds every row through ProfileMyServiceItem, so row layout is changed in one place.
 */
package com.talvono.cp.ui.profile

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.HarmonyBlackFontFamily
import com.talvono.cp.widget.ClickThrottle
import com.talvono.cp.widget.SpacerWidth

@Composable
fun ProfileTitle(settingClick: () -> Unit, personClick: () -> Unit) {
    // Arrangement.End with 20dp end padding keeps both icons against the right edge, and the 55dp
    // top padding lowers them from the top of this row's area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 55.dp, end = 20.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(R.drawable.icon_profile_customer),
            contentDescription = "",
            modifier = Modifier.clickableNoRipper {
                // The person tap is passed to ClickThrottle.click instead of being invoked
                // directly, while the setting icon below calls its lambda straight away, so the
                // two icons do not route taps the same way.
                ClickThrottle.click(personClick)
            }
        )
        SpacerWidth(10.dp)
        Image(
            painter = painterResource(R.drawable.icon_profile_setting),
            contentDescription = "",
            modifier = Modifier.clickableNoRipper {
                settingClick()
            }
        )
    }
}

/**
 * head is handed to AsyncImage as its model, so the avatar is loaded by Coil rather than from
 * resources. lianghao only picks the badge text color, and the badge is shown and clickable in
 * both cases.
 */
@Composable
fun ProfileHeadInfo(head: String, username: String, id: String, lianghao: Boolean, lianghaoClick: () -> Unit, onHeadClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Box stacks its children, so the edit icon is drawn on top of the avatar. Its own
        // align(BottomEnd) overrides the TopStart default and pins it to the bottom-end corner.
        Box(contentAlignment = Alignment.TopStart) {
            // clickableNoRipper comes before size and clip, so the tap area is the full 90dp
            // square, while the crop and 8dp rounded corners shape only what is drawn.
            AsyncImage(
                model = head,
                contentDescription = "",
                modifier = Modifier
                    .clickableNoRipper {
                        onHeadClick()
                    }
                    .size(90.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Image(
                painter = painterResource(R.drawable.icon_profile_edit),
                contentDescription = "",
                modifier = Modifier.align(Alignment.BottomEnd)
            )
        }
        // The 15dp horizontal padding separates this column from the avatar, and spacedBy(10dp)
        // sets the gap between the name and the id row.
        Column(
            modifier = Modifier.padding(horizontal = 15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = username,
                style = TextStyle(
                    color = Color(0xFF191B2B),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The id is interpolated unchanged, so an empty id shows only the prefix.
                Text(
                    text = "ID：$id",
                    style = TextStyle(
                        color = Color(0xFF555555),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = HarmonyBlackFontFamily
                    )
                )
                // The click modifier is applied before background and padding, so the tap target
                // covers the whole grey pill, including its 6dp by 2dp inner padding.
                Box(
                    modifier = Modifier
                        .clickableNoRipper {
                            lianghaoClick()
                        }
                        .background(Color(0xFFF1F1F1), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // With lianghao = true the text is 0xFFFB5065. With false it uses 0xFF555555,
                    // the same color as the id text, so the two states differ only in color.
                    Text(
                        text = "靓号",
                        style = TextStyle(
                            color = if (lianghao) Color(0xFFFB5065) else Color(0xFF555555),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Light,
                            fontFamily = HarmonyBlackFontFamily
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun ProfileMyService(wallet: () -> Unit, lianghaoShop: () -> Unit, qrCode: () -> Unit) {
    // The first padding sits outside the background and acts as a 20dp side margin. The later
    // padding(16.dp) sits inside it and insets the title and rows from the card's rounded edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .background(Color(0xFFFAFAFA), RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "我的服务",
            style = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // The three rows are fixed and appear in this order, and each one passes its tap to the
        // matching parameter.
        ProfileMyServiceItem(R.drawable.icon_profile_item_wallet, "我的钱包", wallet)
        ProfileMyServiceItem(R.drawable.icon_profile_item_lianghao, "靓号商城", lianghaoShop)
        ProfileMyServiceItem(R.drawable.icon_profile_item_qr_code, "我的二维码", qrCode)
    }
}

@Composable
fun ProfileMyServiceItem(icon: Int, title: String, click: () -> Unit) {
    // clickableNoRipper comes before the 22dp vertical padding, so the full padded row height
    // responds to taps, not just the icon and text.
    Row(
        modifier = Modifier
            .clickableNoRipper {
                click()
            }
            .fillMaxWidth()
            .padding(vertical = 22.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = ""
        )
        SpacerWidth(8.dp)
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // Pushes the arrow icon to the end of the row
        Spacer(modifier = Modifier.weight(1f))
        // This trailing icon is loaded from mipmap, while the leading icon comes from the resource
        // id the caller supplies.
        Image(
            painter = painterResource(R.mipmap.icon_profile_into),
            contentDescription = ""
        )
    }
}

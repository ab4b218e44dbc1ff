/*
 * Builds the pieces of an about screen in Compose: a centered logo-and-version header and two
 * kinds of title/value rows. Each row puts the title at the left, an optional value text pushed to
 * the right edge by a weighted spacer, and an optional trailing arrow icon. The two row functions
 * differ only in where the click handler sits: on the whole row in AboutWeItem, and only on the
 * value text in AboutWeItem2. No state is held; every value comes from parameters and resources.
 */
package com.talvono.cp.ui.setting.aboutwe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

/**
 * Vertical header with a 20dp gap, the 88dp logo, a 10dp gap, the version label and a 20dp gap,
 * all centered within 15dp side padding.
 */
@Composable
fun AccountSettingIconAndVersion(version: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        // Clip comes before size, so the 14dp rounded corners are cut on the 88dp logo bounds.
        Image(
            painter = painterResource(id = R.drawable.logo),
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .size(88.dp),
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The version string follows a fixed label and a space; an empty version leaves only the
        // label.
        Text(
            text = "版本号 $version",
            style = TextStyle(color = Color(0xFF777777), fontSize = 14.sp),
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
fun AboutWeItem(
    title: String,
    content: String = "",
    isShowRightArrow: Boolean = true,
    onClick: () -> Unit,
) {
    // The click modifier is applied before both paddings, so the tap area covers the whole padded
    // full-width row, not just the text.
    Row(
        modifier = Modifier
            .clickableNoRipper {
                onClick()
            }
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 16.dp)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF151515), fontSize = 17.sp
            )
        )
        // Weight 1f takes all leftover width, which pushes the value text and arrow to the right
        // edge even when content is empty.
        Spacer(modifier = Modifier.weight(1f))
        if (content.isNotEmpty()) {
            // Empty content is skipped entirely; the value is blue only when the title exactly
            // equals the download-address label, and gray otherwise.
            Text(
                text = content,
                textAlign = TextAlign.End,
                style = TextStyle(
                    color = if (title == "下载地址") Color(0xFF0C88EF) else Color(0xFFAEAEAE),
                    fontSize = 14.sp
                )
            )
        }
        if (isShowRightArrow) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.mipmap.icon_profile_into),
                contentDescription = ""
            )
        }
    }
}

@Composable
fun AboutWeItem2(
    title: String,
    content: String = "",
    isShowRightArrow: Boolean = true,
    onClick: () -> Unit,
) {
    // The row itself has no click modifier, so onClick fires only from the value text, and with
    // empty content it can never be called.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 16.dp)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF151515), fontSize = 17.sp
            )
        )
        Spacer(modifier = Modifier.weight(1f))
        if (content.isNotEmpty()) {
            Text(
                text = content,
                modifier = Modifier.clickableNoRipper { onClick() },
                textAlign = TextAlign.End,
                style = TextStyle(
                    color = Color(0xFF0C88EF), fontSize = 14.sp
                )
            )
        }
        // This gap is placed regardless of isShowRightArrow, so it stays even when the arrow is
        // hidden.
        SpacerWidth(width = 16.dp)
        if (isShowRightArrow) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.mipmap.icon_profile_into),
                contentDescription = ""
            )
        }
    }
}

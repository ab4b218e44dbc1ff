/*
 * Builds two kinds of settings-list row: each shows a title at the start, pushes an optional value
 * text and an optional right-arrow image to the far end with a weighted spacer, and sends taps to
 * an optional callback through clickableNoRipper. The second kind adds a 32dp leading image, a
 * white background and a taller 52dp row. Neither keeps state, so callers supply the text, the
 * arrow flag and the handler on every recomposition.
 */
package com.talvono.cp.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

@Composable
fun SettingPageItem(title: String, value: String? = null, isShowArrow: Boolean = true, onClickItem: (() -> Unit)? = null) {
    // The whole row is clickable even when onClickItem is null; a tap then does nothing.
    Row(
        modifier = Modifier
            .clickableNoRipper { onClickItem?.invoke() }
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Color(0xFF333333),
            fontSize = 16.sp
        )

        // The weight takes all width left over after the title, so the value and arrow sit against
        // the right padding.
        Spacer(modifier = Modifier.weight(1f))

        // A null or empty value drops both the text and its 4dp gap, so the arrow keeps no stray
        // space.
        if (!value.isNullOrEmpty()) {
            Text(text = value, color = Color(0x80000000), fontSize = 14.sp)
            SpacerWidth(4.dp)
        }

        if (isShowArrow) {
            Image(
                modifier = Modifier.size(20.dp),
                painter = painterResource(id = R.mipmap.icon_right_arrow),
                contentDescription = null,
            )
        }
    }
}


@Composable
fun SettingPageItem2(url: Int, title: String, value: String? = null, isShowArrow: Boolean = true, onClickItem: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .clickableNoRipper { onClickItem?.invoke() }
            .fillMaxWidth()
            .height(52.dp)
            .background(Color.White)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Int in url is passed to Coil unchanged as the model, so here it is a resource id
        // rather than a web address.
        AsyncImage(
            modifier = Modifier.size(32.dp),
            model = url,
            contentDescription = null
        )

        SpacerWidth(8.dp)

        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.sp
        )

        Spacer(modifier = Modifier.weight(1f))

        if (!value.isNullOrEmpty()) {
            Text(text = value, color = Color(0x80000000), fontSize = 14.sp)
            SpacerWidth(4.dp)
        }

        if (isShowArrow) {
            // This arrow is 10 by 15dp, while the first row draws the same image in a 20dp square.
            Image(
                modifier = Modifier.size(10.dp, 15.dp),
                painter = painterResource(id = R.mipmap.icon_right_arrow),
                contentDescription = null,
            )
        }
    }
}

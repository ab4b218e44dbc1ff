/*
 * Draws a full-screen empty-state placeholder: a centred image, a grey caption and, optionally, a
 * pink pill-shaped button label. Both public variants fill the screen with a centring Box and put
 * the shared EmptyPageContent inside a column whose taps go to onClick through clickableNoRipper.
 * The first variant adds a white backdrop and never shows the button; the second has no backdrop,
 * requires an icon and shows btnText whenever it is non-null.
 */
package com.talvono.cp.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

@Composable
fun GlobalEmptyDataPage(
    title: String = "暂无数据",
    @DrawableRes icon: Int = R.mipmap.image_empty,
    onClick: (() -> Unit)? = null,
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White), contentAlignment = Alignment.Center) {
        // When onClick is null, taps still reach this lambda but it does nothing.
        Column(modifier = Modifier.clickableNoRipper(onClick = { onClick?.invoke() }), horizontalAlignment = Alignment.CenterHorizontally) {
            EmptyPageContent(title, icon, null)
        }
    }
}

@Composable
fun GlobalEmptyDataPage2(
    title: String = "暂无数据",
    btnText: String?,
    @DrawableRes icon: Int,
    onClick: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.clickableNoRipper(onClick = { onClick?.invoke() }), horizontalAlignment = Alignment.CenterHorizontally) {
            EmptyPageContent(title, icon, btnText)
        }
    }
}

@Composable
private fun EmptyPageContent(title: String, @DrawableRes icon: Int, btnText: String?) {
    Image(painter = painterResource(icon), contentDescription = null)
    Text(text = title, color = Color(0xFF999999), fontSize = 14.sp)
    if (btnText != null) {
        // Modifier order matters here: the first padding is a 16dp gap outside the pink
        // background, while the second sits inside it, giving 24dp of space on each side of the
        // text and 8dp above and below.
        Text(
            text = btnText,
            color = Color.White,
            fontSize = 14.sp,
            modifier = Modifier
                .padding(top = 16.dp)
                .background(Color(0xFFFF336D), RoundedCornerShape(20.dp))
                .padding(horizontal = 24.dp, vertical = 8.dp)
        )
    }
}

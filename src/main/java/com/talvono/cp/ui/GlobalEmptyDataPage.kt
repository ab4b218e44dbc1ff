package com.talvono.cp.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/**
 * Fills its parent on a white background and centres the content.
 */
@Composable
fun GlobalEmptyDataPage(
    title: String = "暂无数据",
    @DrawableRes icon: Int = R.mipmap.image_empty,
    onClick: (() -> Unit)? = null,
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White), contentAlignment = Alignment.Center) {
        // The click handler is always attached; a null onClick makes taps no-ops.
        Column(modifier = Modifier.clickableNoRipper(onClick = { onClick?.invoke() }), horizontalAlignment = Alignment.CenterHorizontally) {
        }
    }
}

@Composable
fun GlobalEmptyDataPage2(
    title: String = "暂无数据",
    btnText: String,
    @DrawableRes icon: Int,
    onClick: (() -> Unit)? = null,
) {
    // No background here, unlike GlobalEmptyDataPage, so the parent shows through.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.clickableNoRipper(onClick = { onClick?.invoke() }), horizontalAlignment = Alignment.CenterHorizontally) {
        }
    }
}

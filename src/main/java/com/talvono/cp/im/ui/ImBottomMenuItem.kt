/*
 * Draws one clickable icon of a bottom menu from a list of string and drawable-resource pairs,
 * passing the pair's string to onClickMenuListener unless isBanned is set, in which case only a
 * toast is shown.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talvono.cp.extens.clickableNoRipper
import com.hjq.toast.Toaster

@Composable
internal fun ImBottomMenuItem(
    index: Int,
    menuList: List<Pair<String, Int>>,
    isBanned: Boolean,
    onClickMenuListener: (String) -> Unit,
) {
    // Throws IndexOutOfBoundsException when index is outside menuList, so callers must pass a
    // valid position.
    val pair = menuList[index]
    val pairFirst = pair.first
    // The second value must be a drawable resource id, because painterResource loads it.
    val pairSecond = pair.second
    Column(
        modifier = Modifier.clickableNoRipper(
            onClick = {
                if (isBanned) {
                    // isBanned is read when the click happens, so a banned user still sees the
                    // icon but it does nothing beyond the toast.
                    Toaster.show("禁言中，无法使用该功能")
                } else {
                    onClickMenuListener.invoke(pairFirst)
                }
            }
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = pairSecond),
            contentDescription = null,
            modifier = Modifier.size(30.dp)
        )
    }
}

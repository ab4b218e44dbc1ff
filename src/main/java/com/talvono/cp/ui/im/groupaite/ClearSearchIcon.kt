/*
 * Draws the clear-text icon; tapping it runs ClearSearchAction, which empties the search text held
 * by the activity's view model.
 */
package com.talvono.cp.ui.im.groupaite

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/** 清除搜索内容 */
@Composable
fun ClearSearchIcon(activity: GroupMemberAiteActivity) {
    Image(
        modifier = Modifier.clickableNoRipper(onClick = ClearSearchAction(activity)),
        painter = painterResource(R.mipmap.icon_clear_text),
        contentDescription = null
    )
}

/*
 * Draws the clear-text image as a tap target without a ripple. Tapping it runs ClearSearchAction,
 * which empties the view model's search text.
 */
package com.talvono.cp.ui.im.grouptransfer

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

@Composable
fun ClearIcon(activity: GroupTransferActivity) {
    Image(
        painter = painterResource(R.mipmap.icon_clear_text),
        contentDescription = null,
        modifier = Modifier.clickableNoRipper(
            onClick = ClearSearchAction(activity)
        )
    )
}

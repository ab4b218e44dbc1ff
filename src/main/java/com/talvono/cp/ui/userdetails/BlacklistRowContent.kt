/*
 * Draws a row of two 22 dp icons on another user's profile: a blacklist toggle and a complaint
 * button. Each click handler is a callable object built from the activity and state passed in. The
 * blacklist icon reads the shared isBlack state, so it redraws when that state changes.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

internal class BlacklistRowContent(
    private val isSelf: Boolean,
    private val isBlack: androidx.compose.runtime.State<Boolean>,
    private val activity: UserDetailsActivity,
    private val userId: String,
) {
    @Composable
    operator fun invoke() {
        // When isSelf is true nothing is emitted, so users never see blacklist or complaint
        // controls on their own profile.
        if (!isSelf) {
            Row(
                modifier = Modifier.padding(end = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Reading isBlack.value during composition picks the image: true shows the remove
                // icon and false shows the add icon.
                Image(
                    painter = painterResource(id = if (isBlack.value) R.mipmap.icon_user_detail_remove_blacklist else R.mipmap.icon_user_detail_add_blacklist),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper(onClick = ToggleBlack(activity, isBlack))
                        .size(22.dp),
                )
                // The gap between the icons is also 22 dp, the same as the icon size.
                SpacerWidth(22.dp)
                Image(
                    painter = painterResource(id = R.mipmap.icon_user_detail_complaint),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper(onClick = ComplaintClickAction(activity, userId))
                        .size(22.dp),
                )
            }
        }
    }
}

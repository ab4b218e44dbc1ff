package com.talvono.cp.ui.addfriends

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talvono.cp.R

/**
 * The icon has no contentDescription, so accessibility services treat it as decoration.
 */
val searchIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.mipmap.icon_search),
        contentDescription = null,
    )
}

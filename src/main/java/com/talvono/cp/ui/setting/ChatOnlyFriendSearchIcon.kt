/*
 * Draws the mipmap search icon as a decorative image; the null content description keeps
 * accessibility services from announcing it.
 */
package com.talvono.cp.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talvono.cp.R

@Composable
fun ChatOnlyFriendSearchIcon() { Image(painter = painterResource(id = R.mipmap.icon_search), contentDescription = null) }

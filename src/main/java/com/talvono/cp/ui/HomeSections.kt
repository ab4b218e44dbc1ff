/*
 * Defines four home sections in declaration order, each pairing a display title with one drawable
 * for its selected state and another for its unselected state.
 */
package com.talvono.cp.ui

import androidx.annotation.DrawableRes
import com.talvono.cp.R

enum class HomeSections(
    val title: String,
    @DrawableRes val icon: Int,
    @DrawableRes val unselectedIcon: Int,
) {
    COMMUNITY("通讯录", R.mipmap.icon_main_community_select, R.mipmap.icon_main_community_unselect),
    MSG("消息", R.mipmap.icon_main_msg_select, R.mipmap.icon_main_msg_unselect),
    FIND("发现", R.mipmap.icon_main_find_select, R.mipmap.icon_main_find_unselect),
    PROFILE("我的", R.mipmap.icon_main_profile_select, R.mipmap.icon_main_profile_unselect),
}

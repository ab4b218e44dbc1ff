package com.talvono.cp.util.bubble

import androidx.annotation.DrawableRes

/**
 * 红包类型配置
 */
data class RedPacketConfig(
    @DrawableRes val bgDialogId: Int,           // 背景图
    @DrawableRes val bgRedPacketCoverId: Int, // 红包封面
    @DrawableRes val imageRedPacketCoverId: Int, // 红包封面小图
    @DrawableRes val bgRedPacketTopId: Int, // 红包顶部部分
    @DrawableRes val iconRedPacketOpenBtnId: Int, // 红包打开图标
    val offsetY: Int = 0 // 顶部图片垂直偏移量（像素）
)

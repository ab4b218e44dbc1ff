package com.talvono.cp.ui.im.redpacketdetail

/**
 * @param money 领取的红包金额
 * @param time 领取红包的时间
 */
data class RedRacketDetailItemBean(
    val head: String?,
    val username: String?,
    val money: String?,
    val time: String?,
    val userId: String,
    val isLuck: Boolean,
    val convHeadFrameId: String?,
    val vip: Int,
)

/*
 * One history record: lotteryId, lotteryItemId, type and vipNum are non-null, other fields may be
 * null.
 */
package com.talvono.cp.result

data class LotteryHistoryItem(
    val createTime: String?,
    val img: String?,
    val name: String?,
    val price: String?,
    val lotteryId: String,
    val lotteryItemId: String,
    val no: String?,
    val otherHitTip: String?,
    val type: Int,
    val vipNum: Int
)

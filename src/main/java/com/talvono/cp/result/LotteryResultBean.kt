/*
 * Pairs a lottery's details with one history record; neither may be null.
 */
package com.talvono.cp.result

data class LotteryResultBean(
    val lottery: LotteryDetailBean,
    val record: LotteryHistoryItem
)

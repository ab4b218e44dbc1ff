/*
 * One lottery's details plus its items and history records; every field is nullable.
 */
package com.talvono.cp.result

data class LotteryDetailBean(
    val description: String?,
    val name: String?,
    val price: String?,
    val id: String?,
    val itemList: List<LotteryItem>?,
    val recordList: List<LotteryHistoryItem>?
)

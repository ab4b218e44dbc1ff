/*
 * Describes one goods line in an order, keeping sumMoney and uniMoney as strings and num as an
 * Int.
 */
package com.talvono.cp.result

data class OrderGoods(
    val attr: String,
    val commented: Boolean,
    val content: String,
    val createTime: String,
    val goodsId: String,
    val goodsMirror: String,
    val img: String,
    val module: Int,
    val num: Int,
    val orderId: Int,
    val sumMoney: String,
    val title: String,
    val uniMoney: String,
    val userId: Int
)

/*
 * Describes one VIP goods item; as the sample shows, prices and count arrive as strings, while vip
 * is an Int.
 */
package com.talvono.cp.result

data class VipBean(
    //"goodsId":"3","id":"2","name":"VIP会员1个月","num":"1","originalPrice":"15","price":"12.00","title":"","vip":1}

    val goodsId: String,
    val id: String,
    val name: String,
    val num: String,
    val originalPrice: String,
    val price: String,
    val title: String,
    val vip: Int
)

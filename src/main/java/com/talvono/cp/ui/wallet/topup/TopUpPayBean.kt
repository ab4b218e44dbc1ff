package com.talvono.cp.ui.wallet.topup

/**
 *
 * @param icon 支付标识
 * @param title 名称
 * @param productId 保存的产品id
 * @param sort 保存支付的顺序
 */
data class TopUpPayBean(
    val icon: Int,
    val title: String,
    val type: OrderTypePay,
    var productId: String = "",
    var isSelect: Boolean = false,
    var sort: Int
)

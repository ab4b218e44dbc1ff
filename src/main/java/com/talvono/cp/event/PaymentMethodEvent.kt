package com.talvono.cp.event

/**
 * 感谢打赏 支付方式选择事件
 */
data class PaymentMethodEvent (val targetId: String, val orderId: String)

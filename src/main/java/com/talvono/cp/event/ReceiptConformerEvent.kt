package com.talvono.cp.event

/**
 * 是否收到 打赏弹窗 选择事件
 */
data class ReceiptConformerEvent(val targetId: String, val orderId: String)

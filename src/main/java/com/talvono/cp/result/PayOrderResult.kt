/*
 * Holds one order's data, with its goods, user and subscribed account, as immutable values.
 */
package com.talvono.cp.result

/**
 * Money amounts and times are strings, so arithmetic or date comparison needs parsing first;
 * payTime, user, subscribedAccount, convId and withdrawReason may be null.
 */
data class PayOrderResult(
        val attr: Map<String, Any>,
        val completedTime: String,
        val createTime: String,
        val goodsMoney: String,
        val id: String,
        val module: Int,
        val orderGoodsList: List<OrderGoods>,
        val originalMoney: String,
        val payMoney: String,
        val payTime: String?,
        val remark: String,
        val returnTime: String,
        val returned: Boolean,
        val status: Int,
        val updateTime: String,
        val userId: Int,
        val userRemark: String,
        val withdrawBeforeStatus: Int,
        val subscribedAccount: SubscribedAccountInfo?,

        val user: OrderUserInfo?,
        val convId: String?,
        val withdrawReason: String?
) {
    /**
     * Summary of the user linked to the order.
     */
    data class OrderUserInfo(
            val head: String,
            val id: String,
            val username: String
    )

    /**
     * The deposit is a string, like the other money fields.
     */
    data class SubscribedAccountInfo(
            val head: String,
            val id: String,
            val name: String,
            val securityDeposit: String
    )
}

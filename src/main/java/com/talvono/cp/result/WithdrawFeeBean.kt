/*
 * Holds three string fields; only usdt is declared non-null, while the other two accept null.
 */
package com.talvono.cp.result

data class WithdrawFeeBean(
    val proceMoney: String?,
    val usdt: String,
    val usdtTip: String?
)

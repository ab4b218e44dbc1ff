package com.talvono.cp.result

/**
 * 提现银行卡（/wallet/bankCard/four/list）
 */
data class BankData(
    val id: String,
    val bank: String,
    val branchName: String?
)

package com.talvono.cp.result

/**
 * 支持的提现银行
 */
class BankSportListData

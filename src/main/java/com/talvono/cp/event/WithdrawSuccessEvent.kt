package com.talvono.cp.event

/**
 * 提现成功
 */
class WithdrawSuccessEvent

/*
 * Gives each withdrawal payment type a distinct integer code, running contiguously from 2 through
 * 15 in declaration order.
 */
package com.talvono.cp.ui.wallet.withdraw

enum class WithdrawTypePay(val value: Int) {
    Hee(2),
    BanCardFourTtzf(3),
    JOkj(4),
    BankCardFourI20BankCard(5),
    BankCardFourGreat(6),
    FourAlipayI20(7), //支付宝
    FourAlipayGreat(8), //支付宝
    fourTyAlipay(9), //支付宝
    fourNowUsdt(10),
    fourWePayWpc(11),
    fourGreatWallet(12),
    fourAntUsdt(13),
    fourPyloBankCard(14),
    fourPyloUsdt(15),

}

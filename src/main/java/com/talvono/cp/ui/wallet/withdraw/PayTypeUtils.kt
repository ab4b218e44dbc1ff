/*
 * Builds the list of withdrawal options to show from a server support result. Each flag that is
 * exactly true adds one WithdrawTypeBean with its display name, icon, two tips and sort weight,
 * and every entry starts unselected. The flags are checked in a fixed order, then the finished
 * list is reordered by descending sort value. A null result, or one with no flag set to true,
 * gives an empty list.
 */
package com.talvono.cp.ui.wallet.withdraw

import com.talvono.cp.R
import com.talvono.cp.result.WithdrawSupportResult

object PayTypeUtils {
    /**
     * The result is a fresh list on every call, so callers may change the beans' var fields, such
     * as isSelect, without touching any other caller's list.
     */
    fun getTypeWithdrawSupport(withdrawSupportResult: WithdrawSupportResult?): List<WithdrawTypeBean> {
        val list = mutableListOf<WithdrawTypeBean>()
        // When the whole result is null, every check below is skipped and the method falls through
        // to return the empty list.
        withdrawSupportResult?.let {
            // The flags are nullable, so the comparison with true treats both null and false as
            // disabled. The same applies to every flag below. Missing names and tips become empty
            // strings rather than null.
            if (it.fourI20Alipay == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.FourAlipayI20,
                        it.fourI20AlipayName?:"",
                        R.drawable.icon_withdraw_zfb,
                        false,
                        it.fourI20AlipayTip?:"",
                        it.fourI20AlipayTip2?:"",
                        sort = it.fourI20AlipaySort
                    )
                )
            }
            // The checks are independent, so any mix of options can appear. Their order here only
            // settles ties after sorting.
            if (it.fourGreatAlipay == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.FourAlipayGreat,
                        it.fourGreatAlipayName?:"",
                        R.drawable.icon_withdraw_zfb,
                        false,
                        it.fourGreatAlipayTip?:"",
                        it.fourGreatAlipayTip2?:"",
                        sort = it.fourGreatAlipaySort
                    )
                )
            }
            if (it.bankCardFourGreat == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.BankCardFourGreat,
                        it.bankCardFourGreatName?:"",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.bankCardFourGreatTip?:"",
                        it.bankCardFourGreatTip2?:"",
                        sort = it.bankCardFourGreatSort
                    )
                )
            }
            if (it.bankCardFourI20BankCard == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.BankCardFourI20BankCard,
                        it.bankCardFourI20BankCardName?:"",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.bankCardFourI20BankCardTip?:"",
                        it.bankCardFourI20BankCardTip2?:"",
                        sort = it.bankCardFourI20BankCardSort
                    )
                )
            }
            if (it.jokjAlipay == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.JOkj,
                        it.jokjAlipayName?:"",
                        R.drawable.icon_withdraw_zfb,
                        false,
                        it.jokjAlipayTip?:"",
                        it.jokjAlipayTip2?:"",
                        sort = it.jokjAlipaySort
                    )
                )
            }
            // This is the only option that passes a seventh positional argument, heeRegister,
            // which falls back to false when missing. Every other option keeps the bean's default
            // of false.
            if (it.hee == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.Hee,
                        it.heeName?:"",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.heeTip?:"",
                        it.heeTip2?:"",
                        it.heeIsRegister?:false,
                        sort = it.heeSort
                    )
                )
            }

            if (it.bankCardFourTtzf == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.BanCardFourTtzf,
                        it.bankCardFourTtzfName?:"",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.bankCardFourTtzfTip?:"",
                        it.bankCardFourTtzfTip2 ?:"",
                        sort = it.bankCardFourTtzfSort
                    )
                )
            }
            if (it.fourTyAlipay == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourTyAlipay,
                        it.fourTyAlipayName ?: "",
                        R.drawable.icon_withdraw_zfb,
                        false,
                        it.fourTyAlipayTip ?: "",
                        it.fourTyAlipayTip2 ?: "",
                        sort = it.fourTyAlipaySort
                    )
                )
            }
            if (it.fourPayNowUsdt == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourNowUsdt,
                        it.fourPayNowUsdtName ?: "",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.fourPayNowUsdtTip ?: "",
                        it.fourPayNowUsdtTip2 ?: "",
                        sort = it.fourPayNowUsdtSort,
                    )
                )
            }
            if (it.fourWePayWpc == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourWePayWpc,
                        it.fourWePayWpcName ?: "",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.fourWePayWpcTip ?: "",
                        it.fourWePayWpcTip2 ?: "",
                        sort = it.fourWePayWpcSort,
                    )
                )
            }
            if (it.fourGreatWallet == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourGreatWallet,
                        it.fourGreatWalletName ?: "",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.fourGreatWalletTip ?: "",
                        it.fourGreatWalletTip2 ?: "",
                        sort = it.fourGreatWalletSort,
                    )
                )
            }
            // Only this option and fourPyloUsdt use the usdt icon. The other options use the
            // Alipay or the bank card drawable.
            if (it.fourAntUsdt == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourAntUsdt,
                        it.fourAntUsdtName ?: "",
                        R.drawable.usdt,
                        false,
                        it.fourAntUsdtTip ?: "",
                        it.fourAntUsdtTip2 ?: "",
                        sort = it.fourAntUsdtSort,
                    )
                )
            }
            if (it.fourPyloBankCard == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourPyloBankCard,
                        it.fourPyloBankCardName ?: "",
                        R.drawable.icon_withdraw_bank_card,
                        false,
                        it.fourPyloBankCardTip ?: "",
                        it.fourPyloBankCardTip2 ?: "",
                        sort = it.fourPyloBankCardSort,
                    )
                )
            }
            if (it.fourPyloUsdt == true) {
                list.add(
                    WithdrawTypeBean(
                        WithdrawTypePay.fourPyloUsdt,
                        it.fourPyloUsdtName ?: "",
                        R.drawable.usdt,
                        false,
                        it.fourPyloUsdtTip ?: "",
                        it.fourPyloUsdtTip2 ?: "",
                        sort = it.fourPyloUsdtSort,
                    )
                )
            }
        }
        // sortBy is stable, so options with equal sort values keep the order in which they were
        // added above. For example, weights 3, 5 and 5 come out as 5, 5 and 3, with the two 5s
        // still in their check order. A list of zero or one entry needs no sorting.
        if (list.size > 1) {
            // highest sort value first
            list.sortBy { -it.sort }
        }
        // The mutable list is returned as a read-only List, although the beans inside it stay
        // mutable.
        return list
    }
}

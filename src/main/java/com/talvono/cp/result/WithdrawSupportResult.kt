package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * 描述　: 支持的提现方式
 */
data class WithdrawSupportResult(
    @SerializedName("alipay")
    val alipay: Boolean?,
    @SerializedName("alipayName")
    val alipayName: String?,
    @SerializedName("alipayTip")
    val alipayTip: String?,
    @SerializedName("alipayTip2")
    val alipayTip2: String?,
    @SerializedName("bankCardHna")
    val bankCardHna: Boolean?,
    @SerializedName("bankCardHnaName")
    val bankCardHnaName: String?,
    @SerializedName("bankCardHnaTip")
    val bankCardHnaTip: String?,
    @SerializedName("bindYseWallet")
    val bindYseWallet: Boolean?,
    @SerializedName("bankCardYse")
    val bankCardYse: Boolean?,
    @SerializedName("bankCardYseTip")
    val bankCardYseTip: String?,
    @SerializedName("bankCardYseName")
    val bankCardYseName: String?,
    @SerializedName("bankCardFourTtzfName")
    val bankCardFourTtzfName: String?,
    val fourTyAlipayName: String?,
    val fourPayNowUsdtName: String?,
    val fourWePayWpcName: String?,
    val fourGreatWalletName: String?,
    val fourAntUsdtName: String?,
    val fourPyloBankCardName: String?,
    val fourPyloUsdtName: String?,
    @SerializedName("bankCardFourTtzf")
    val bankCardFourTtzf: Boolean?,
    @SerializedName("bankCardFourTtzfTip")
    val bankCardFourTtzfTip: String?,
    val fourTyAlipayTip: String?,
    val fourTyAlipayTip2: String?,
    val fourPayNowUsdtTip: String?,
    val fourPayNowUsdtTip2: String?,
    val fourWePayWpcTip2: String?,
    val fourGreatWalletTip2: String?,
    val fourAntUsdtTip2: String?,
    val fourPyloBankCardTip2: String?,
    val fourPyloUsdtTip2: String?,
    val fourWePayWpcTip: String?,
    val fourGreatWalletTip: String?,
    val fourAntUsdtTip: String?,
    val fourPyloBankCardTip: String?,
    val fourPyloUsdtTip: String?,
    @SerializedName("bankCardFourTtzfTip2")
    val bankCardFourTtzfTip2: String?,
    @SerializedName("hee")
    val hee: Boolean?,
    @SerializedName("heeIsRegister")
    val heeIsRegister: Boolean?,
    @SerializedName("heeTip")
    val heeTip: String?,
    @SerializedName("heeTip2")
    val heeTip2: String?,
    @SerializedName("heeName")
    val heeName: String?,
    @SerializedName("jokjAlipay")
    val jokjAlipay: Boolean?,
    @SerializedName("jokjAlipayName")
    val jokjAlipayName: String?,
    @SerializedName("jokjAlipayTip")
    val jokjAlipayTip: String?,
    @SerializedName("jokjAlipayTip2")
    val jokjAlipayTip2: String?,
    @SerializedName("bankCardFourI20BankCardName")
    val bankCardFourI20BankCardName: String?,
    @SerializedName("bankCardFourI20BankCard")
    val bankCardFourI20BankCard: Boolean?,
    @SerializedName("bankCardFourI20BankCardTip")
    val bankCardFourI20BankCardTip: String?,
    @SerializedName("bankCardFourI20BankCardTip2")
    val bankCardFourI20BankCardTip2: String?,
    @SerializedName("bankCardFourGreat")
    val bankCardFourGreat: Boolean?,
    @SerializedName("bankCardFourGreatName")
    val bankCardFourGreatName: String?,
    @SerializedName("bankCardFourGreatTip")
    val bankCardFourGreatTip: String?,
    @SerializedName("bankCardFourGreatTip2")
    val bankCardFourGreatTip2: String?,
    @SerializedName("fourI20Alipay")
    val fourI20Alipay: Boolean?,
    val fourGreatAlipay: Boolean?,
    val fourTyAlipay: Boolean?,
    val fourPayNowUsdt: Boolean?,
    val fourWePayWpc: Boolean?,
    val fourGreatWallet: Boolean?,
    val fourAntUsdt: Boolean?,
    val fourPyloBankCard: Boolean?,
    val fourPyloUsdt: Boolean?,
    @SerializedName("fourI20AlipayName")
    val fourI20AlipayName: String?,
    val fourGreatAlipayName: String?,
    @SerializedName("fourI20AlipayTip")
    val fourI20AlipayTip: String?,
    val fourGreatAlipayTip: String?,
    @SerializedName("fourI20AlipayTip2")
    val fourI20AlipayTip2: String?,
    val fourGreatAlipayTip2: String?,
    val fourI20AlipaySort: Int,
    val fourGreatAlipaySort: Int,
    val bankCardFourGreatSort: Int,
    val bankCardFourI20BankCardSort: Int,
    val jokjAlipaySort: Int,
    val heeSort: Int,
    val bankCardFourTtzfSort: Int,
    val fourTyAlipaySort: Int,
    val fourPayNowUsdtSort: Int,
    val fourWePayWpcSort: Int,
    val fourGreatWalletSort: Int,
    val fourAntUsdtSort: Int,
    val fourPyloBankCardSort: Int,
    val fourPyloUsdtSort: Int,
)

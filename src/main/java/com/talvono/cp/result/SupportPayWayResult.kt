/*
 * Holds the server's answer about which payment channels are offered, decoded from JSON by Gson
 * into one flat record. Each channel contributes a nullable Boolean flag, a nullable display name,
 * a pay-type string for many channels, and an Int sort value. A few channels carry extra strings,
 * such as the product IDs and the pay-with value, and there is the heeIsRegister flag. Properties
 * marked @SerializedName read the quoted key; the unmarked ones rely on the property name matching
 * the JSON key under the naming policy of the Gson instance that parses it. The class declares no
 * logic, so ordering channels by the sort fields or filtering them by the flags happens in
 * whatever code reads it.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode, toString, copy and componentN functions cover every
 * constructor property in declaration order. Moving or inserting a parameter therefore shifts the
 * componentN numbering and breaks positional constructor calls and destructuring. With no
 * no-argument constructor and no registered instance creator, Gson allocates the object without
 * running this constructor, so Kotlin's non-null checks are skipped. A JSON object missing
 * alipaySort yields 0 rather than an error, and a missing Boolean flag stays null, which readers
 * must handle apart from false.
 */
data class SupportPayWayResult(
    @SerializedName("alipay")
    val alipay: Boolean?,
    @SerializedName("alipayName")
    val alipayName: String?,
    @SerializedName("apple")
    val apple: Boolean?,
    @SerializedName("appleName")
    val appleName: String?,
    @SerializedName("bankCardHee")
    val bankCardHee: Boolean?,
    @SerializedName("bankCardHeeName")
    val bankCardHeeName: String?,
    @SerializedName("hnaBank")
    val hnaBank: Boolean?,
    @SerializedName("hnaBankName")
    val hnaBankName: String?,
    @SerializedName("fourBank")
    val fourBank: Boolean?,
    @SerializedName("fourBankName")
    val fourBankName: String?,
    @SerializedName("wechat")
    val wechat: Boolean?,
    @SerializedName("wechatName")
    val wechatName: String?,
    @SerializedName("bankCardYseName")
    val bankCardYseName: String?,
    @SerializedName("bankCardYse")
    val bankCardYse: Boolean?,
    @SerializedName("heeBankName")
    val heeBankName: String?,
    @SerializedName("heeBank")
    val heeBank: Boolean?,

    @SerializedName("fourDazhAlipayLargeName")
    val fourDazhAlipayLargeName: String?,
    @SerializedName("fourDazhAlipayLarge")
    val fourDazhAlipayLarge: Boolean?,
    @SerializedName("fourDazhAlipayLargeProductId")
    val fourDazhAlipayLargeProductId: String?,

    @SerializedName("fourDazhDigitalYuanName")
    val fourDazhDigitalYuanName: String?,
    @SerializedName("fourDazhDigitalYuan")
    val fourDazhDigitalYuan: Boolean?,
    @SerializedName("fourDazhDigitalYuanProductId")
    val fourDazhDigitalYuanProductId: String?,

    //通道 789
    @SerializedName("fourT789BankCardTransfer")
    val fourT789BankCardTransfer: Boolean?,
    @SerializedName("fourT789BankCardTransferName")
    val fourT789BankCardTransferName: String?,

    //通道 gt
    @SerializedName("fourGtBankToBankLarge")
    val fourGtBankToBankLarge: Boolean?,
    @SerializedName("fourGtBankToBankLargeName")
    val fourGtBankToBankLargeName: String?,
    @SerializedName("fourGtBankToBankLargePayType")
    val fourGtBankToBankLargePayType: String,

    //易恒达通道
    @SerializedName("heeIsRegister")
    val heeIsRegister: Boolean?,
    @SerializedName("heeName")
    val heeName: String?,
    @SerializedName("hee")
    val hee: Boolean?,

    //帝庄通道
    @SerializedName("fourDzBankToBank")
    val fourDzBankToBank: Boolean?,
    @SerializedName("fourDzBankToBankName")
    val fourDzBankToBankName: String?,
    @SerializedName("fourDzBankToBankPayWith")
    val fourDzBankToBankPayWith: String?,

    //大易通道 / 帕洛通道
    @SerializedName("fourGreatAlipayUid")
    val fourGreatAlipayUid: Boolean?,
    val fourPyloAlipayGame: Boolean?,
    val fourPyloAlipayTransfer: Boolean?,
    val fourPyloBigAlipayUid: Boolean?,
    val fourPyloUsdt: Boolean?,
    val fourPyloWechatUni: Boolean?,
    val fourPyloECny: Boolean?,
    @SerializedName("fourGreatAlipayUidName")
    val fourGreatAlipayUidName: String?,
    val fourPyloAlipayGameName: String?,
    val fourPyloAlipayTransferName: String?,
    val fourPyloBigAlipayUidName: String?,
    val fourPyloUsdtName: String?,
    val fourPyloWechatUniName: String?,
    val fourPyloECnyName: String?,
    @SerializedName("fourGreatAlipayUidPayType")
    val fourGreatAlipayUidPayType: String?,
    val fourPyloAlipayGamePayType: String?,
    val fourPyloAlipayTransferPayType: String?,
    val fourPyloBigAlipayUidPayType: String?,
    val fourPyloUsdtPayType: String?,
    val fourPyloWechatUniPayType: String?,
    val fourPyloECnyPayType: String?,

    //大易通道 网页
    @SerializedName("fourGreatAlipayWeb")
    val fourGreatAlipayWeb: Boolean?,
    @SerializedName("fourGreatAlipayWebName")
    val fourGreatAlipayWebName: String?,
    @SerializedName("fourGreatAlipayWebPayType")
    val fourGreatAlipayWebPayType: String?,

    //大易通道 数字人名币
    @SerializedName("fourGreatECny")
    val fourGreatECny: Boolean?,
    @SerializedName("fourGreatECnyName")
    val fourGreatECnyName: String?,
    @SerializedName("fourGreatECnyPayType")
    val fourGreatECnyPayType: String?,
    @SerializedName("fourGreatUnionSwift")
    val fourGreatUnionSwift: Boolean?,
    @SerializedName("fourGreatUnionSwiftName")
    val fourGreatUnionSwiftName: String?,
    val fourTy97Name: String?,
    val fourTy95Name: String?,
    val fourPayNowUsdtName: String?,
    val fourGreatUpayName: String?,
    val fourGreatWalletName: String?,
    val fourGreatUnionScanName: String?,
    val fourGreatUnionCloudName: String?,
    val fourGreatAlipayH5Name: String?,
    val fourGreatAlipayScanName: String?,
    val fourGreatWechatName: String?,
    val fourGreatWechatH5Name: String?,
    val fourGreatWechatScanName: String?,
    val fourWePayWpcName: String?,
    val fourAntUsdtName: String?,
    val fourYftJdkmName: String?,

    @SerializedName("fourGreatUnionSwiftPayType")
    val fourGreatUnionSwiftPayType: String?,
    val fourTy95PayType: String?,
    val fourTy97PayType: String?,
    val fourPayNowUsdtPayType: String?,
    val fourGreatUpayPayType: String?,
    val fourGreatWalletPayType: String?,
    val fourGreatUnionScanPayType: String?,
    val fourGreatUnionCloudPayType: String?,
    val fourGreatAlipayH5PayType: String?,
    val fourGreatAlipayScanPayType: String?,
    val fourGreatWechatPayType: String?,
    val fourGreatWechatH5PayType: String?,
    val fourGreatWechatScanPayType: String?,
    val fourWePayWpcPayType: String?,
    val fourAntUsdtPayType: String?,
    val fourYftJdkmPayType: String?,

    // 通道I20
    //支付宝
    @SerializedName("fourI20AlipayName")
    val fourI20AlipayName: String?,
    @SerializedName("fourI20Alipay")
    val fourI20Alipay: Boolean?,
    @SerializedName("fourI20AlipayPayType")
    val fourI20AlipayPayType: String?,
    //微信
    @SerializedName("fourI20WxpayName")
    val fourI20WxpayName: String?,
    @SerializedName("fourI20Wxpay")
    val fourI20Wxpay: Boolean?,
    @SerializedName("fourI20WxpayPayType")
    val fourI20WxpayPayType: String?,
    //QQ
    @SerializedName("fourI20QqpayName")
    val fourI20QqpayName: String?,
    @SerializedName("fourI20Qqpay")
    val fourI20Qqpay: Boolean?,
    @SerializedName("fourI20QqpayPayType")
    val fourI20QqpayPayType: String?,



    @SerializedName("fourGreatHee")
    val fourGreatHee: Boolean?,
    val fourTy95: Boolean?,
    val fourTy97: Boolean?,
    val fourPayNowUsdt: Boolean?,
    val fourGreatUpay: Boolean?,
    val fourGreatWallet: Boolean?,
    val fourGreatUnionScan: Boolean?,
    val fourGreatUnionCloud: Boolean?,
    val fourGreatAlipayH5: Boolean?,
    val fourGreatAlipayScan: Boolean?,
    val fourGreatWechat: Boolean?,
    val fourGreatWechatH5: Boolean?,
    val fourGreatWechatScan: Boolean?,
    val fourWePayWpc: Boolean?,
    val fourAntUsdt: Boolean?,
    val fourYftJdkm: Boolean?,
    @SerializedName("fourGreatHeeName")
    val fourGreatHeeName: String?,
    @SerializedName("fourGreatHeePayType")
    val fourGreatHeePayType: String?,

    //排列
    val alipaySort: Int,
    val wechatSort: Int,
    val appleSort: Int,
    val bankCardYseSort: Int,
    val hnaBankSort: Int,
    val bankCardHeeSort: Int,
    val heeSort: Int,

    val fourDazhAlipayLargeSort: Int,
    val fourDazhDigitalYuanSort: Int,

    //通道 789
    val fourT789BankCardTransferSort: Int,
    //通道 gt
    val fourGtBankToBankLargeSort: Int,


    //大易通道
    val fourGreatUnionSwiftSort: Int,
    val fourGreatAlipayWebSort: Int,

    val fourGreatAlipayUidSort: Int,

    val fourPyloAlipayGameSort: Int,
    val fourPyloAlipayTransferSort: Int,
    val fourPyloBigAlipayUidSort: Int,
    val fourPyloUsdtSort: Int,
    val fourPyloWechatUniSort: Int,
    val fourPyloECnySort: Int,
    val fourGreatHeeSort: Int,

    val fourGreatUpaySort: Int,
    val fourGreatWalletSort: Int,
    val fourGreatUnionScanSort: Int,
    val fourGreatUnionCloudSort: Int,
    val fourGreatAlipayH5Sort: Int,
    val fourGreatAlipayScanSort: Int,
    val fourGreatWechatSort: Int,
    val fourGreatWechatH5Sort: Int,
    val fourI20AlipaySort: Int,
    val fourGreatECnySort: Int,
    val fourTy95Sort: Int,
    val fourTy97Sort: Int,
    val fourPayNowUsdtSort: Int,
    val fourGreatWechatScanSort: Int,
    val fourWePayWpcSort: Int,
    val fourAntUsdtSort: Int,
    val fourYftJdkmSort: Int,
)

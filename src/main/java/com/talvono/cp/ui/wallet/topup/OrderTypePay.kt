package com.talvono.cp.ui.wallet.topup

/**
 * Map codes through value, never ordinal: values don't follow declaration order (BankCardHee is 23
 * and comes before FourGreatAlipayWeb at 22), and codes 22 to 48 have no gaps.
 */
enum class OrderTypePay(val value: Int) {

    BankCardHee(23),// 银行卡Hee
    FourI20Alipay(24),// 四方I2O支付宝
    FourGreatAlipayWeb(22),// 四方支付宝网页
    fourGreatECny(25),// 四方E-CNY
    fourGreatUnionSwift(26),// 云闪付快捷
    fourTy95(27),// 95
    fourTy97(28),// 97
    fourNowUsdt(29),// usdt
    fourGreatUpay(30),// 四方upay
    fourGreatWallet(31),// 四方云闪钱包
    fourGreatUnionScan(32),// 四方银联扫码
    fourGreatUnionCloud(33),// 四方银联云闪付
    fourGreatAlipayH5(34),// 四方支付宝H5
    fourGreatAlipayScan(35),// 四方支付宝
    fourGreatWechat(36),// 四方微信
    fourGreatWechatH5(37),// 四方微信H5
    fourGreatWechatScan(38),// 四方微信扫码
    fourWePayWpc(39),// 四方WEPAY
    fourAntUsdt(40),// usdt蚂蚁
    fourAntJdkm(41),// 京东卡密
    fourGreatAlipayUid(42),// 支付宝UID
    fourPyloAlipayGame(43),// 支付宝游戏
    fourPyloAlipayTransfer(44),// 支付宝转账
    fourPyloBigAlipayUid(45),// 支付宝大额
    fourPyloUsdt(46),// USDT
    fourPyloWechatUni(47),// 微信扫码
    fourPyloECny(48),// 数字人民币

}

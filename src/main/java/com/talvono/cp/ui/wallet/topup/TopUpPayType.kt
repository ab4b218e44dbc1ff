/*
 * Turns the server's answer about supported pay ways into the rows the top-up screen shows.
 * changePayType runs a fixed sequence of flag checks on a SupportPayWayResult. Each flag that is
 * exactly true adds one TopUpPayBean, which pairs a local drawable, the server-given name and pay
 * type, an OrderTypePay constant and a sort value. The collected list is then ordered by sort,
 * highest first, and its head is marked selected. Callers get a ready-to-render list with one
 * default choice, or an empty list when nothing is enabled; the object keeps no state between
 * calls.
 */
package com.talvono.cp.ui.wallet.topup

import com.talvono.cp.R
import com.talvono.cp.result.SupportPayWayResult

object TopUpPayType {
    /**
     * Each call builds a new ArrayList and new beans, so changing the selection on one result does
     * not affect the lists returned by earlier or later calls.
     */
    fun changePayType(result: SupportPayWayResult): List<TopUpPayBean> {
        val list = arrayListOf<TopUpPayBean>()
        // Each flag is compared with == true, so a null flag counts the same as false and skips
        // the entry. A missing name or pay type becomes an empty string rather than null. The
        // false argument starts every bean unselected until the end of the method.
        if (result.fourI20Alipay == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourI20AlipayName ?: "",
                OrderTypePay.FourI20Alipay,
                result.fourI20AlipayPayType ?: "",
                false,
                result.fourI20AlipaySort
            )
        )
        // Several pay ways reuse the same Alipay drawable, so the icon alone does not tell rows
        // apart; the OrderTypePay constant and the pay type string do.
        if (result.fourGreatAlipayWeb == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourGreatAlipayWebName ?: "",
                OrderTypePay.FourGreatAlipayWeb,
                result.fourGreatAlipayWebPayType ?: "",
                false,
                result.fourGreatAlipayWebSort
            )
        )
        // The e-CNY drawable is shared with the Pylo e-CNY entry near the end, so both rows look
        // alike apart from their names.
        if (result.fourGreatECny == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_ecny,
                result.fourGreatECnyName ?: "",
                OrderTypePay.fourGreatECny,
                result.fourGreatECnyPayType ?: "",
                false,
                result.fourGreatECnySort
            )
        )
        // The union swift entry reuses the union scan drawable rather than having one of its own.
        if (result.fourGreatUnionSwift == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_union_scan,
                result.fourGreatUnionSwiftName ?: "",
                OrderTypePay.fourGreatUnionSwift,
                result.fourGreatUnionSwiftPayType ?: "",
                false,
                result.fourGreatUnionSwiftSort
            )
        )
        // The fourTy95 and fourTy97 entries are checked independently, so either, both or neither
        // may appear.
        if (result.fourTy95 == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourTy95Name ?: "",
                OrderTypePay.fourTy95,
                result.fourTy95PayType ?: "",
                false,
                result.fourTy95Sort
            )
        )
        if (result.fourTy97 == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourTy97Name ?: "",
                OrderTypePay.fourTy97,
                result.fourTy97PayType ?: "",
                false,
                result.fourTy97Sort
            )
        )
        // Check order only matters for entries whose sort values are equal, since the final sort
        // reorders the list by sort alone.
        if (result.fourPayNowUsdt == true) list.add(
            TopUpPayBean(
                R.drawable.usdt,
                result.fourPayNowUsdtName ?: "",
                OrderTypePay.fourNowUsdt,
                result.fourPayNowUsdtPayType ?: "",
                false,
                result.fourPayNowUsdtSort
            )
        )

        // The Upay entry uses the usdt drawable, as do the PayNow, Ant and Pylo USDT entries.
        if (result.fourGreatUpay == true) list.add(
            TopUpPayBean(
                R.drawable.usdt,
                result.fourGreatUpayName ?: "",
                OrderTypePay.fourGreatUpay,
                result.fourGreatUpayPayType ?: "",
                false,
                result.fourGreatUpaySort
            )
        )
        if (result.fourGreatWallet == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_wallet,
                result.fourGreatWalletName ?: "",
                OrderTypePay.fourGreatWallet,
                result.fourGreatWalletPayType ?: "",
                false,
                result.fourGreatWalletSort
            )
        )
        // Each check depends only on its own flag, so enabling one pay way never hides or changes
        // another.
        if (result.fourGreatUnionScan == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_union_scan,
                result.fourGreatUnionScanName ?: "",
                OrderTypePay.fourGreatUnionScan,
                result.fourGreatUnionScanPayType ?: "",
                false,
                result.fourGreatUnionScanSort
            )
        )
        if (result.fourGreatUnionCloud == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_union_cloud,
                result.fourGreatUnionCloudName ?: "",
                OrderTypePay.fourGreatUnionCloud,
                result.fourGreatUnionCloudPayType ?: "",
                false,
                result.fourGreatUnionCloudSort
            )
        )
        // The H5 and scan variants of the same wallet are separate entries with separate flags,
        // names, pay types and sort values.
        if (result.fourGreatAlipayH5 == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourGreatAlipayH5Name ?: "",
                OrderTypePay.fourGreatAlipayH5,
                result.fourGreatAlipayH5PayType ?: "",
                false,
                result.fourGreatAlipayH5Sort
            )
        )
        if (result.fourGreatAlipayScan == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourGreatAlipayScanName ?: "",
                OrderTypePay.fourGreatAlipayScan,
                result.fourGreatAlipayScanPayType ?: "",
                false,
                result.fourGreatAlipayScanSort
            )
        )
        if (result.fourGreatWechat == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_wx,
                result.fourGreatWechatName ?: "",
                OrderTypePay.fourGreatWechat,
                result.fourGreatWechatPayType ?: "",
                false,
                result.fourGreatAlipayScanSort
            )
        )
        if (result.fourGreatWechatH5 == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_wx,
                result.fourGreatWechatH5Name ?: "",
                OrderTypePay.fourGreatWechatH5,
                result.fourGreatWechatH5PayType ?: "",
                false,
                result.fourGreatWechatH5Sort
            )
        )
        if (result.fourGreatWechatScan == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_wx,
                result.fourGreatWechatScanName ?: "",
                OrderTypePay.fourGreatWechatScan,
                result.fourGreatWechatScanPayType ?: "",
                false,
                result.fourGreatWechatScanSort
            )
        )
        // WePay WPC is the only entry drawn with the we_pay drawable.
        if (result.fourWePayWpc == true) list.add(
            TopUpPayBean(
                R.drawable.we_pay,
                result.fourWePayWpcName ?: "",
                OrderTypePay.fourWePayWpc,
                result.fourWePayWpcPayType ?: "",
                false,
                result.fourWePayWpcSort
            )
        )
        if (result.fourAntUsdt == true) list.add(
            TopUpPayBean(
                R.drawable.usdt,
                result.fourAntUsdtName ?: "",
                OrderTypePay.fourAntUsdt,
                result.fourAntUsdtPayType ?: "",
                false,
                result.fourAntUsdtSort
            )
        )
        if (result.fourYftJdkm == true) list.add(
            TopUpPayBean(
                R.drawable.jd_logo,
                result.fourYftJdkmName ?: "",
                OrderTypePay.fourAntJdkm,
                result.fourYftJdkmPayType ?: "",
                false,
                result.fourYftJdkmSort
            )
        )
        // The UID variant gets its own OrderTypePay constant, separate from the H5 and scan Alipay
        // entries above it.
        if (result.fourGreatAlipayUid == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourGreatAlipayUidName ?: "",
                OrderTypePay.fourGreatAlipayUid,
                result.fourGreatAlipayUidPayType ?: "",
                false,
                result.fourGreatAlipayUidSort
            )
        )
        // The Pylo group starts here, and its entries go through the same flag, default and sort
        // rules as all earlier entries.
        if (result.fourPyloAlipayGame == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourPyloAlipayGameName ?: "",
                OrderTypePay.fourPyloAlipayGame,
                result.fourPyloAlipayGamePayType ?: "",
                false,
                result.fourPyloAlipayGameSort
            )
        )
        if (result.fourPyloAlipayTransfer == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourPyloAlipayTransferName ?: "",
                OrderTypePay.fourPyloAlipayTransfer,
                result.fourPyloAlipayTransferPayType ?: "",
                false,
                result.fourPyloAlipayTransferSort
            )
        )
        if (result.fourPyloBigAlipayUid == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_alipay,
                result.fourPyloBigAlipayUidName ?: "",
                OrderTypePay.fourPyloBigAlipayUid,
                result.fourPyloBigAlipayUidPayType ?: "",
                false,
                result.fourPyloBigAlipayUidSort
            )
        )
        // The Pylo USDT entry adds one more row with the usdt drawable, told apart from the others
        // only by name, pay type and constant.
        if (result.fourPyloUsdt == true) list.add(
            TopUpPayBean(
                R.drawable.usdt,
                result.fourPyloUsdtName ?: "",
                OrderTypePay.fourPyloUsdt,
                result.fourPyloUsdtPayType ?: "",
                false,
                result.fourPyloUsdtSort
            )
        )
        if (result.fourPyloWechatUni == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_wx,
                result.fourPyloWechatUniName ?: "",
                OrderTypePay.fourPyloWechatUni,
                result.fourPyloWechatUniPayType ?: "",
                false,
                result.fourPyloWechatUniSort
            )
        )
        // This is the last check, so the list now holds at most 26 entries, one per check, in
        // check order.
        if (result.fourPyloECny == true) list.add(
            TopUpPayBean(
                R.drawable.icon_top_up_ecny,
                result.fourPyloECnyName ?: "",
                OrderTypePay.fourPyloECny,
                result.fourPyloECnyPayType ?: "",
                false,
                result.fourPyloECnySort
            )
        )

        // Highest sort value first; the first entry is preselected
        if (list.size > 1) list.sortBy { 0 - it.sort }
        // sortBy is stable, so entries with equal sort keep the order of the checks above.
        // Example: sorts 3, 7, 7 added in that order give keys -3, -7, -7. The sorted order is the
        // first 7, then the second 7, then 3, and the first 7 gets isSelect. The size guard above
        // skips sorting only for zero or one entries, where order cannot change. On an empty list
        // firstOrNull returns null and nothing is marked.
        list.firstOrNull()?.isSelect = true
        // The beans in the returned list stay mutable, so a screen can move the selection by
        // changing isSelect on them directly.
        return list
    }
}

/*
 * Withdrawal notice message: decode fills data from the custom IM payload, and getItemView draws
 * it as a wallet card with type, amount and time rows. Until a decode succeeds, data is null and
 * every value row is empty.
 */
package com.talvono.cp.im.custom.wallet

import androidx.compose.runtime.Composable
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 钱包提现通知 (Wallet:Withdraw)
 */
class WalletWithdrawMessageContent : BaseMessageBean(), IChat {
    var data: CustomWalletWithdrawResult? = null
        private set

    override fun conversationDigest(): String = "[提现通知]"

    /**
     * chatBg is ignored. The values come from data at draw time, so a missing field shows as an
     * empty row.
     */
    override fun getItemView(chatBg: String?): @Composable () -> Unit = {
        WalletNoticeCard("提现通知", listOf("类型：" to data?.type, "金额：" to data?.money, "时间：" to data?.createTime))
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data ?: ByteArray(0)
        // Fall back to the raw payload when it is not encrypted
        val json = decryptCustomData(String(bytes, Charsets.UTF_8)) ?: String(bytes, Charsets.UTF_8)
        // Only the envelope's data field is kept. A message with no custom element gives empty
        // JSON, which Gson parses to null.
        data = Gson().fromJson<CustomResponse<CustomWalletWithdrawResult>?>(
            json,
            object : TypeToken<CustomResponse<CustomWalletWithdrawResult>>() {}.type
        )?.data
    }
}

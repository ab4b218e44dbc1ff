package com.talvono.cp.im.custom.wallet

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 钱包提现通知 (Wallet:Withdraw)
 */
class WalletWithdrawMessageContent : BaseMessageBean() {
    var data: CustomWalletWithdrawResult? = null
        private set

    override fun conversationDigest(): String = "[提现通知]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data ?: ByteArray(0)
        // Fall back to the raw payload when it is not encrypted
        val json = decryptCustomData(String(bytes, Charsets.UTF_8)) ?: String(bytes, Charsets.UTF_8)
        data = Gson().fromJson<CustomResponse<CustomWalletWithdrawResult>?>(
            json,
            object : TypeToken<CustomResponse<CustomWalletWithdrawResult>>() {}.type
        )?.data
    }
}

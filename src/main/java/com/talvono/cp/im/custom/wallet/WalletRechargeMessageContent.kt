package com.talvono.cp.im.custom.wallet

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 钱包充值通知 (Wallet:Recharge)
 */
class WalletRechargeMessageContent : BaseMessageBean() {
    var data: CustomWalletRechargeResult? = null
        private set

    override fun conversationDigest(): String = "[充值通知]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data ?: ByteArray(0)
        // Fall back to the raw payload when it is not encrypted
        val json = decryptCustomData(String(bytes, Charsets.UTF_8)) ?: String(bytes, Charsets.UTF_8)
        data = Gson().fromJson<CustomResponse<CustomWalletRechargeResult>?>(
            json,
            object : TypeToken<CustomResponse<CustomWalletRechargeResult>>() {}.type
        )?.data
    }
}

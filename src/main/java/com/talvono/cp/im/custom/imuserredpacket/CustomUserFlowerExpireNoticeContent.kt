/*
 * Decodes the notice that a one-to-one red packet expired and was refunded. The payload bytes are
 * read as UTF-8, passed through decryptCustomData, and parsed by Gson. Only the envelope's data
 * field is kept.
 */
package com.talvono.cp.im.custom.imuserredpacket

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 私聊红包过期退还通知 (IM:User:Flower:Expire:Notice)
 */
class CustomUserFlowerExpireNoticeContent : BaseMessageBean() {
    var data: CustomUserFlowerExpireNoticeResult? = null
        private set

    override fun conversationDigest(): String = "[红包退还]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data ?: ByteArray(0)
        // Fall back to the raw payload when it is not encrypted
        val json = decryptCustomData(String(bytes, Charsets.UTF_8)) ?: String(bytes, Charsets.UTF_8)
        // Without a custom element the input is empty JSON. Gson returns null for it, so data
        // stays null.
        data = Gson().fromJson<CustomResponse<CustomUserFlowerExpireNoticeResult>?>(
            json,
            object : TypeToken<CustomResponse<CustomUserFlowerExpireNoticeResult>>() {}.type
        )?.data
    }
}

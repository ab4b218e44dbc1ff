/*
 * Turns a red-packet-expired custom IM message into data. It decodes and parses the payload the
 * same way as the transfer-refund message, keeping the result in mValue and exposing it through
 * data. Its item view draws nothing.
 */
package com.talvono.cp.im.custom.imuserredpacket

import androidx.compose.runtime.Composable

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets

/**
 * 红包过期
 */
class UserFlowerExpireMessageContent : BaseMessageBean(), IChat {
    private var mValue: CustomImUserFlowerRobResult? = null

    val data: CustomImUserFlowerRobResult?
        get() = mValue

    override fun conversationDigest(): String {
        return "[红包过期]"
    }

    // 接收自定义消息时调用， 将二进制数据转换成自定义消息的数据
    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data
        val json = bytes?.let { String(it, StandardCharsets.UTF_8) }
        // When decryptCustomData gives null, the raw bytes are parsed as UTF-8. Null bytes become
        // an empty string.
        val decrypted = decryptCustomData(json) ?: String(bytes ?: ByteArray(0), Charsets.UTF_8)
        val resp = Gson().fromJson<CustomResponse<CustomImUserFlowerRobResult>?>(
            decrypted,
            object : TypeToken<CustomResponse<CustomImUserFlowerRobResult>>() {}.type
        )
        mValue = resp?.data
    }

    /**
     * The composable is empty, so this message shows no chat row. Only the digest and the decoded
     * data are used.
     */
    override fun getItemView(chatBg: String?): @Composable () -> Unit = {
    }

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Expire"
    }
}

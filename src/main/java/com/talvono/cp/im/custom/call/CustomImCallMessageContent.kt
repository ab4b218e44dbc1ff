/*
 * Turns an IM custom-element message into call details and a conversation-list label. decode reads
 * the element's bytes as UTF-8, tries decryptCustomData on that text, parses the result as a
 * CustomResponse wrapper and keeps its data. conversationDigest then reads data.type.
 */
package com.talvono.cp.im.custom.call

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets

class CustomImCallMessageContent : BaseMessageBean() {

    var data: CallResult? = null

    override fun conversationDigest(): String {
        // Type 1 gets the voice label; any other type, or null data, gets the video label.
        val typeString = if (data?.type==1) "语音" else "视频"
        return "[${typeString}通话]"
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data
        val decryptResult = decryptCustomData(bytes?.let { String(it, StandardCharsets.UTF_8) })
        // Fall back to the raw payload when it isn't encrypted
        val str = decryptResult ?: (bytes ?: ByteArray(0)).toString(Charsets.UTF_8)
        data = Gson().fromJson<CustomResponse<CallResult>>(
            str,
            object : TypeToken<CustomResponse<CallResult>>() {}.type
        ).data
    }

    companion object {
        const val BUSINESS_ID = "IM:Call"

        const val BUSINESS_ID2 = "IM:GroupCall"
    }
}

/*
 * Decodes a custom IM message that carries a friend-application notice into a
 * CustomMsgFriendNtfResult and supplies an HTML preview line for the conversation list. decode
 * must run before getData or conversationDigest, because mValue stays null until then. The payload
 * bytes are read as UTF-8 text and passed through decryptCustomData. If that returns null, the raw
 * text is used instead, and Gson then takes the data field of a CustomResponse wrapper. No chat
 * bubble is drawn: the item view is empty and isEmpty always reports true.
 */
package com.talvono.cp.im.custom.friendntf

import android.text.TextUtils
import androidx.compose.runtime.Composable

import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets

import kotlin.text.Charsets

class FriendNtfMessageContent : BaseMessageBean(), BaseChatC2C {

    /**
     * Stays null until decode runs, and also when Gson returns null or the wrapper has no data.
     */
    private var mValue: CustomMsgFriendNtfResult? = null

    fun getData(): CustomMsgFriendNtfResult? {
        return mValue
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        val customData = customElem?.data?.let { String(it, StandardCharsets.UTF_8) }
        val decryptData = decryptCustomData(customData)
        // When decryption yields null, the original bytes are parsed as plain JSON. A message with
        // no custom element falls back to an empty byte array.
        val json = decryptData ?: String(customElem?.data ?: byteArrayOf(), Charsets.UTF_8)
        // The anonymous TypeToken keeps the generic argument, so Gson builds
        // CustomMsgFriendNtfResult rather than an untyped map for data.
        mValue = Gson().fromJson<CustomResponse<CustomMsgFriendNtfResult>>(
            json,
            object : TypeToken<CustomResponse<CustomMsgFriendNtfResult>>() {}.type
        )?.data
    }

    override fun conversationDigest(): String {
        // The name is HTML-escaped because the digest is HTML markup; a null name becomes empty,
        // which leaves only the fixed request text.
        val sourceUsername = TextUtils.htmlEncode(mValue?.sourceUsername.orEmpty())
        // The raw string has no trimIndent, so its leading newline and indentation are part of the
        // returned digest.
        return """
        <font color='#999999'>$sourceUsername</font>申请加你为好友
    """
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        // Returns a composable that emits nothing, so this message type draws no item in the chat
        // list.
        return { }
    }

    override fun isEmpty(): Boolean {
        return true
    }

    companion object {
        const val BUSINESS_ID = "IM:FriendNtf"
    }
}

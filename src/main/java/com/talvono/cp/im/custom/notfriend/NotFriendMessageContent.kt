/*
 * Decodes a custom IM message's byte payload into a CustomNotFriendResult and shows its text as a
 * centered hint line in the chat. The payload is parsed as JSON wrapped in CustomResponse, and
 * that wrapper's data field becomes the stored result. decode must run first, because
 * conversationDigest and the composable from getItemView both read the stored result and show an
 * empty string while it is null. The styling depends on whether a chat background string is
 * supplied.
 */
package com.talvono.cp.im.custom.notfriend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets

class NotFriendMessageContent : BaseMessageBean(), BaseChatC2C {

    companion object {
        const val BUSINESS_ID = "IM:NotFriend"
    }

    /**
     * Null until decode sets it. Each decode call replaces it, so decoding another message
     * overwrites the previous result.
     */
    private var mValue: CustomNotFriendResult? = null

    val data: CustomNotFriendResult?
        get() = mValue

    /**
     * With no custom element, json ends up as an empty string. Malformed JSON makes Gson throw
     * instead of returning null.
     */
    override fun decode(v2TIMMessage: V2TIMMessage) {
        // Fall back to the raw payload when decryption yields nothing
        val json = decryptCustomData(v2TIMMessage.customElem?.data?.let { String(it, StandardCharsets.UTF_8) })
            ?: v2TIMMessage.customElem?.data?.let { String(it) }
            ?: ""
        val gson = Gson()
        // The anonymous TypeToken keeps the generic argument at runtime, so Gson builds a
        // CustomNotFriendResult rather than a plain map.
        val response: CustomResponse<CustomNotFriendResult>? = gson.fromJson(
            json,
            object : TypeToken<CustomResponse<CustomNotFriendResult>>() {}.type
        )
        mValue = response?.data
    }

    override fun conversationDigest(): String {
        return mValue?.message ?: ""
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        // The lambda reads mValue when it is composed, not when it is created, so it shows
        // whatever the latest decode stored.
        return {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                val text = mValue?.message ?: ""
                val size = Constants.CHAT_HINT_TEXT_SIZE.sp
                // A non-empty chatBg picks the alternate color and adds the rounded background
                // below. A null or "" chatBg keeps plain text in the default hint color.
                val color = if (!chatBg.isNullOrEmpty()) {
                    Color(Constants.CHAT_HINT_TEXT_COLOR_LONG2)
                } else {
                    Color(Constants.CHAT_HINT_TEXT_COLOR_LONG)
                }
                Text(
                    text = text,
                    modifier = if (!chatBg.isNullOrEmpty()) {
                        Modifier
                            .background(
                                Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    } else {
                        Modifier
                    },
                    color = color,
                    fontSize = size,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    override fun isEmpty(): Boolean = true
}

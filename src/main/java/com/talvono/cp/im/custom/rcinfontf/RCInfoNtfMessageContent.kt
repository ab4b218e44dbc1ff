/*
 * Turns a custom IM message into a centered one-line notice in the chat list. decode reads the
 * message's custom payload and tries decryptCustomData first. If that returns null, it uses the
 * raw bytes as text. Gson then parses a CustomResponse wrapper, and its data is kept in mValue.
 * conversationDigest and the composable from getItemView both read mValue, so until decode has run
 * they show an empty string.
 */
package com.talvono.cp.im.custom.rcinfontf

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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

class RCInfoNtfMessageContent : BaseMessageBean(), IChat {

    companion object {
        const val BUSINESS_ID = "RC:InfoNtf"
    }

    /**
     * Null until decode runs, and null again after a decode whose payload has no data.
     */
    private var mValue: CustomRcInfoNtfResult? = null

    fun getData(): CustomRcInfoNtfResult? {
        return mValue
    }

    override fun conversationDigest(): String {
        return mValue?.message ?: ""
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // If decryptCustomData returns null, the raw bytes become the text; a message without a
        // custom element gives an empty string.
        val data = decryptCustomData(v2TIMMessage.customElem?.data?.let { String(it) })
            ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0))
        val value = object : TypeToken<CustomResponse<CustomRcInfoNtfResult>>() {}.type
        // An empty payload makes fromJson return null, so mValue becomes null; malformed JSON
        // throws out of decode instead.
        val response: CustomResponse<CustomRcInfoNtfResult>? = Gson().fromJson(data, value)
        this.mValue = response?.data
    }

    override fun getItemView(chatBg: String?): @Composable () -> Unit {
        // The lambda reads mValue when it is composed, not when getItemView is called, so a later
        // decode changes what it shows.
        return {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = mValue?.message ?: "",
                    modifier = if (!chatBg.isNullOrEmpty()) {
                        Modifier
                            .background(
                                color = Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                shape = RoundedCornerShape(4.dp),
                            )
                            .padding(
                                horizontal = 4.dp,
                                vertical = 2.dp,
                            )
                    } else {
                        Modifier
                    },
                    style = TextStyle(
                        color = Color(if (chatBg.isNullOrEmpty()) {
                            Constants.CHAT_HINT_TEXT_COLOR_LONG
                        } else {
                            Constants.CHAT_HINT_TEXT_COLOR_LONG2
                        }),
                        fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp
                    )
                )
            }
        }
    }
}

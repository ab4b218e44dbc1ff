/*
 * Turns a custom IM message carrying a screenshot or screen-recording notice into a decoded bean,
 * a one-line conversation digest and a centered Compose hint row. decode must run first, because
 * value starts null and every text derives from its operation, userId and username. Group and
 * one-to-one chats split in both the digest and the view. Groups name the acting user through
 * getDisPlayName, while one-to-one chats only tell "you" from "the other party" by comparing
 * senderId with the account SwitchAccountManager reports as current.
 */
package com.talvono.cp.im.custom.screenshot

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 截屏消息
 */
class ScreenshotMessageContent: BaseMessageBean(), BaseChatC2C {

    companion object {
        /**
         * Business identifier string for this message kind; nothing inside this class reads it.
         */
        const val BUSINESS_ID = "IM:Screenshot"
    }

    /**
     * Stays null until decode fills it; while it is null every text falls back to the recording
     * wording and empty user ids.
     */
    var value: ScreenshotBean? = null

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem?.data
        // Uses the decrypted text when decryptCustomData returns non-null, otherwise the raw
        // payload bytes read as a string; a missing customElem yields an empty string.
        val decryptedJson = decryptCustomData(data?.let { String(it) }) ?: String(data ?: byteArrayOf())
        // The anonymous TypeToken keeps the generic ScreenshotBean parameter, which erasure would
        // otherwise drop, so Gson builds the nested data object rather than a map.
        val response: CustomResponse<ScreenshotBean?>? = Gson().fromJson(
            decryptedJson,
            object : TypeToken<CustomResponse<ScreenshotBean?>?>() {}.type
        )
        // A null response leaves value null instead of failing here.
        value = response?.data
    }

    override fun conversationDigest(): String {
        // In groups the digest names the user recorded in value, which need not be the message
        // sender.
        return if (isGroup) {
            // An operation of 1 means screenshot. Any other value, including a missing one, reads
            // as screen recording.
            val displayName = this.getDisPlayName(value?.userId ?: "", value?.username ?: "")
            "“${displayName}”正在${if (value?.operation == 1) "截屏" else "录屏"}"
        } else {
            // With no current account the right side is null, so any non-null sender reads as the
            // other party.
            if (senderId == SwitchAccountManager.getCurrent()?.userId) {
                "“你”正在${if (value?.operation == 1) "截屏" else "录屏"}"
            } else {
                "“对方”正在${if (value?.operation == 1) "截屏" else "录屏"}"
            }
        }
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getItemView(isSelf: Boolean, userId: String, groupId: String, isRead: Boolean, chatBg: String?, viewModel: BaseChatViewModel): @Composable () -> Unit {
        // LocalContext is read inside the returned lambda because composition locals are only
        // available while composing.
        return {
            val context = LocalContext.current
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp), contentAlignment = Alignment.Center) {
                // An empty groupId marks a one-to-one chat; the self text quotes "you" while the
                // other-party text has no quotes.
                if (groupId.isEmpty()) {
                    Text(
                        text = if (senderId == SwitchAccountManager.getCurrent()?.userId) "“你”正在${if (value?.operation == 1) "截屏" else "录屏"}" else "对方正在${if (value?.operation == 1) "截屏" else "录屏"}",
                        modifier = Modifier.let {
                            // A custom chat background adds a rounded pill behind the text and
                            // switches to the second hint colour.
                            if (chatBg.isNullOrEmpty()) {
                                it
                            } else {
                                it
                                    .background(
                                        Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                        RoundedCornerShape(4.dp)
                                    )
                                    .padding(horizontal = 4.dp, vertical = 2.dp)
                            }
                        },
                        color = Color(
                            if (chatBg.isNullOrEmpty()) {
                                Constants.CHAT_HINT_TEXT_COLOR_LONG
                            } else {
                                Constants.CHAT_HINT_TEXT_COLOR_LONG2
                            }
                        ),
                        fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp
                    )
                } else {
                    Text(
                        text = buildAnnotatedString {
                            // The name gets the highlight colour only when the acting user differs
                            // from the current account. For example, userId "u2" against current
                            // "u1" is coloured, while "u1" against "u1" renders plain. The same
                            // comparison is passed to clickableNoRipper.
                            if (value?.userId != SwitchAccountManager.getCurrent()?.userId) {
                                withStyle(style = SpanStyle(
                                    color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG3)
                                )) {
                                    append("“${this.getDisPlayName(value?.userId ?: "", value?.username ?: "")}”")
                                }
                            } else {
                                append("“${this.getDisPlayName(value?.userId ?: "", value?.username ?: "")}”")
                            }
                            append("正在${if (value?.operation == 1) "截屏" else "录屏"}")
                        },
                        modifier = Modifier
                            .clickableNoRipper(value?.userId != SwitchAccountManager.getCurrent()?.userId) {
                                // Opens that member's details scoped to this group; a null userId
                                // is passed as an empty string.
                                UserDetailsActivity.launchWithGroup(context, value?.userId ?: "", groupId)
                            }
                            .then(
                                if (chatBg.isNullOrEmpty()) {
                                    Modifier
                                } else {
                                    Modifier
                                        .background(
                                            Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                            RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 4.dp, vertical = 2.dp)
                                }
                            ),
                        color = Color(
                            if (chatBg.isNullOrEmpty()) {
                                Constants.CHAT_HINT_TEXT_COLOR_LONG
                            } else {
                                Constants.CHAT_HINT_TEXT_COLOR_LONG2
                            }
                        ),
                        fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp
                    )
                }
            }
        }
    }
}

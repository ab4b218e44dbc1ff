/*
 * Turns a custom IM message about a received red packet into a one-line chat hint. decode reads
 * the message's custom payload, passes it through decryptCustomData with the raw text as fallback,
 * and parses it with Gson into mValue. conversationDigest and getItemView only read mValue, so
 * they show defaults until decode has run. The item view looks up both users' nicknames in the
 * background and then shows "<receiver>领取了<sender>的红包" in a TextView, where the last two
 * characters are coloured and open RedPacketDetailActivity with the packet id.
 */
package com.talvono.cp.im.custom.imreveiceredpacket

import android.graphics.Color
import android.text.SpannableString
import android.util.Log
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.talvono.cp.R
import com.talvono.cp.extens.clickSpan
import com.talvono.cp.extens.color
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.toColorStr
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.custom.imuserredpacket.CustomImUserFlowerRobResult
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.grouphelper.retrunNameStr
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Message bean that holds one decoded receive event and renders it as both a conversation digest
 * and a centred chat item.
 */
class UserFlowerReceiveMessageContent : BaseMessageBean(), IChat {

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Rob"
    }

    /**
     * Resolved on first access and cached after that; it is null if getUserInfo returns null.
     */
    private val selfId by lazy { getUserInfo()?.id }
    /**
     * Null until decode parses a payload that has a data field.
     */
    private var mValue: CustomImUserFlowerRobResult? = null

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // A missing custom element or a missing data field leaves str null.
        val str = v2TIMMessage.customElem?.data?.let { String(it) }
        // Uses the decrypted text when decryptCustomData returns one, otherwise the raw text, and
        // an empty string if there is no payload at all.
        val json = decryptCustomData(str) ?: str ?: ""
        Log.e("自定义消息", "$json ")
        val customResponse: CustomResponse<CustomImUserFlowerRobResult>? =
            Gson().fromJson(json, object : TypeToken<CustomResponse<CustomImUserFlowerRobResult>>() {}.type)
        // If parsing yields no response, mValue is reset to null.
        mValue = customResponse?.data
    }

    override fun conversationDigest(): String {
        // Compares the sender id with the current user's id. If mValue is null and selfId is also
        // null, the two nulls are equal and the second string is chosen.
        return if (mValue?.fromUserId != selfId) "你领取了对方的红包" else "对方领取了你的红包"
    }

    override fun getItemView(chatBg: String?): @Composable () -> Unit {
        return {
            // Both names start as null and are filled by the effect below. Since update reads
            // them, the view text is rebuilt once they change.
            var toNickname by remember { mutableStateOf<String?>(null) }
            var fromNickname by remember { mutableStateOf<String?>(null) }

            // 异步获取昵称
            LaunchedEffect(Unit) {
                // A missing id is passed as an empty string instead of skipping the lookup.
                val toId = mValue?.toUserId ?: ""
                val toInfo = ImManager.instance.getUserInfo(toId)
                // A non-empty remark takes priority over userName; a null lookup result falls back
                // to "对方".
                toNickname = toInfo?.let { it.remark?.takeIf { r -> r.isNotEmpty() } ?: it.userName } ?: "对方"

                // The sender lookup starts only after the receiver lookup returns, because both
                // run in the same coroutine.
                val fromId = mValue?.fromUserId ?: ""
                val fromInfo = ImManager.instance.getUserInfo(fromId)
                fromNickname = fromInfo?.let { it.remark?.takeIf { r -> r.isNotEmpty() } ?: it.userName } ?: "对方"
            }

            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp, horizontal = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                // factory builds the TextView once with whatever names are known at that moment;
                // update rebuilds the spans on later recompositions, so the loaded nicknames
                // replace the placeholders.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            // Both names go through retrunNameStr with the user id, and the span
                            // offsets below depend on the lengths it returns.
                            val nameToNickname = retrunNameStr(mValue?.toUserId ?: "", toNickname)
                            val nameFromNickname = retrunNameStr(mValue?.fromUserId ?: "", fromNickname)
                            // Offsets assume "领取了" is 3 characters, "的" is 1 and "红包" is 2. For
                            // example, with names "Ann" and "Bob" the text is 12 characters long:
                            // name 0..3, verb 3..6, sender 6..9, "的" 9..10, "红包" 10..12.
                            val spannableString = SpannableString("${nameToNickname}领取了${nameFromNickname}的红包")
                            // The first four ranges all get the same colour, chosen by whether a
                            // chat background is set.
                            spannableString.toColorStr(
                                0..nameToNickname.length,
                                if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                            )
                            spannableString.toColorStr(
                                nameToNickname.length..nameToNickname.length + 3,
                                if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                            )
                            spannableString.toColorStr(
                                nameToNickname.length + 3..nameToNickname.length + 3 + nameFromNickname.length,
                                if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                            )
                            spannableString.toColorStr(
                                nameToNickname.length + 3 + nameFromNickname.length..nameToNickname.length + 3 + nameFromNickname.length + 1,
                                if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                            )
                            // Only the trailing "红包" gets the resource colour, which marks it
                            // apart from the rest of the line.
                            spannableString.toColorStr(
                                nameToNickname.length + 3 + nameFromNickname.length + 1..nameToNickname.length + 3 + nameFromNickname.length + 3,
                                context.color(R.color.color_ffd700)
                            )
                            text = spannableString
                            // The click range matches the coloured "红包" range above, so only that
                            // part opens the detail screen.
                            clickSpan(
                                "",
                                nameToNickname.length + 3 + nameFromNickname.length + 1..nameToNickname.length + 3 + nameFromNickname.length + 3,
                            ) {
                                // Falls back to an empty id when nothing has been decoded.
                                RedPacketDetailActivity.launch(context, mValue?.id ?: "",false)
                            }
                            // Base size and colour apply to any text that no span covers.
                            textSize = Constants.CHAT_HINT_TEXT_SIZE.toFloat()
                            setTextColor(
                                if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                            )
                        }
                    },
                    update = { tvContent ->
                        val nameToNickname = retrunNameStr(mValue?.toUserId ?: "", toNickname)
                        val nameFromNickname = retrunNameStr(mValue?.fromUserId ?: "", fromNickname)
                        val spannableString = SpannableString("${nameToNickname}领取了${nameFromNickname}的红包")
                        spannableString.toColorStr(
                            0..nameToNickname.length,
                            if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                            else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                        )
                        spannableString.toColorStr(
                            nameToNickname.length..nameToNickname.length + 3,
                            if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                            else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                        )
                        spannableString.toColorStr(
                            nameToNickname.length + 3..nameToNickname.length + 3 + nameFromNickname.length,
                            if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                            else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                        )
                        spannableString.toColorStr(
                            nameToNickname.length + 3 + nameFromNickname.length..nameToNickname.length + 3 + nameFromNickname.length + 1,
                            if (!chatBg.isNullOrEmpty()) Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                            else Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                        )
                        spannableString.toColorStr(
                            nameToNickname.length + 3 + nameFromNickname.length + 1..nameToNickname.length + 3 + nameFromNickname.length + 3,
                            tvContent.context.color(R.color.color_ffd700)
                        )
                        tvContent.text = spannableString
                        tvContent.clickSpan(
                            "",
                            nameToNickname.length + 3 + nameFromNickname.length + 1..nameToNickname.length + 3 + nameFromNickname.length + 3,
                        ) {
                            // Uses the view's own context because update receives no separate
                            // context parameter.
                            RedPacketDetailActivity.launch(tvContent.context, mValue?.id ?: "",false)
                        }
                    },
                    modifier = Modifier.then(
                        if (!chatBg.isNullOrEmpty()) Modifier
                            .background(
                                androidx.compose.ui.graphics.Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(vertical = 2.dp, horizontal = 4.dp)
                        else Modifier
                    )
                )
            }
        }
    }

    /**
     * Read-only access to the decoded payload; it is null before decode or after a failed parse.
     */
    val data get() = mValue
}

/*
 * Models a group red-packet "grabbed" notice in chat: decode turns a custom IM message payload
 * into a CustomImGrpRobResult, and the two output methods render it, one as an HTML-coloured
 * conversation digest and one as a centered Compose row hosting a TextView with coloured,
 * clickable spans. Both outputs read the mValue that decode fills, so before a successful decode
 * they fall back to empty ids and names. Tapping the trailing "红包" text opens
 * RedPacketDetailActivity for the packet's sendId.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import android.graphics.Color
import android.text.SpannableString
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.talvono.cp.R
import com.talvono.cp.extens.clickSpan
import com.talvono.cp.extens.color
import com.talvono.cp.extens.setDrawableLeft
import com.talvono.cp.extens.toColorStr
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.grouphelper.retrunNameStr
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.utils.DensityUtil
import com.tencent.imsdk.v2.V2TIMMessage

class GroupRobMessageContent : BaseMessageBean(), BaseChatC2C {

    /**
     * Decoded payload, shared by every method below; stays null until decode runs, or if the
     * payload carries no data.
     */
    private var mValue: CustomImGrpRobResult? = null

    companion object {
        const val BUSINESS_ID = "IM:GRP:Rob"
    }

    val data: CustomImGrpRobResult?
        get() = mValue

    /**
     * 返回会话摘要情况
     */
    override fun conversationDigest(): String {
        val userId = mValue?.robUserId ?: ""
        val userName = mValue?.robUsername ?: ""
        // The digest resolves names without a groupId, unlike the item view, and passes name1 into
        // the lookup for name2.
        val name1 = retrunNameStr(userId, userName)
        val sendUserId = mValue?.sendUserId ?: ""
        val sendUserName = mValue?.sendUsername ?: ""
        val name2 = retrunNameStr(sendUserId, sendUserName, name1)
        // Every segment gets the same grey font tag, so the result is HTML markup and must be
        // rendered as HTML, not shown as plain text.
        return "<font color='#A1A1A1'>${name1}</font><font color='#A1A1A1'>领取了</font><font color='#A1A1A1'>${name2}</font><font color='#A1A1A1'>的</font><font color='#A1A1A1'>红包</font>"
    }

    /**
     * 解析自定义消息
     */
    override fun decode(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        // 先解密，再解析
        val decrypted = decryptCustomData(customElem?.data?.toString(Charsets.UTF_8))
        val jsonStr = decrypted ?: String(customElem?.data ?: ByteArray(0), Charsets.UTF_8)
        // The anonymous TypeToken keeps the generic argument, which erasure would otherwise drop,
        // so data is built as CustomImGrpRobResult.
        val customResponse = Gson().fromJson<CustomResponse<CustomImGrpRobResult>>(
            jsonStr,
            object : TypeToken<CustomResponse<CustomImGrpRobResult>>() {}.type
        )
        // Replaces any earlier value, so re-decoding the same bean with an empty payload clears
        // it.
        mValue = customResponse?.data
    }

    /**
     * The returned lambda reads mValue only when it composes or updates, so it shows whatever the
     * latest decode stored.
     */
    override fun getItemView(isSelf: Boolean, userId: String, groupId: String, isRead: Boolean, chatBg: String?, viewModel: BaseChatViewModel): @Composable () -> Unit {
        return {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The rounded hint background appears only when a chat background is set, keeping
                // the text legible over it.
                val textModifier = if (chatBg != null && chatBg.isNotEmpty()) {
                    Modifier
                        .background(
                            ComposeColor(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                } else {
                    Modifier
                }
                // A kept view (the list is keyed by index) gets this message's text again in update.
                AndroidView(
                    factory = { context -> TextView(context) },
                    update = { textView ->
                        textView.apply {
                            // 设置提示文本大小
                            textSize = Constants.CHAT_HINT_TEXT_SIZE.toFloat()
                            // The same chatBg null-or-empty test picks the base colour here and
                            // for both name spans below.
                            if (chatBg == null || chatBg.isEmpty()) {
                                setTextColor(Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING))
                            } else {
                                // 有背景图 设置提示文本颜色
                                setTextColor(Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2))
                            }
                            // The icon is 20dp square, converted to pixels for this device's
                            // density.
                            setDrawableLeft(
                                R.mipmap.icon_red_packet_hint,
                                DensityUtil.dip2px(context, 20f),
                                DensityUtil.dip2px(context, 20f)
                            )
                            val userId1 = mValue?.robUserId ?: ""
                            val wxname1 = mValue?.robUsername ?: ""
                            // Passing groupId lets the lookup resolve names in this group's
                            // context.
                            val name1 = retrunNameStr(userId1, wxname1, groupId = groupId)
                            val sendUserId = mValue?.sendUserId ?: ""
                            val sendUsername = mValue?.sendUsername ?: ""
                            val name2 =
                                retrunNameStr(sendUserId, sendUsername, name1, groupId = groupId)
                            val contentStr1 = "${name1}领取了${name2}的红包"
                            val span = SpannableString(contentStr1)
                            // Offsets follow the fixed layout name1 + "领取了"(3) + name2 + "的"(1) +
                            // "红包"(2); e.g. name1 "A" and name2 "Bo" give "A领取了Bo的红包", length 9,
                            // with ranges 0..1, 4..6 and 7..9.
                            val beginIndex1 = 0
                            val endIndex1 = name1.length
                            // 设置prefix颜色
                            span.toColorStr(
                                IntRange(beginIndex1, endIndex1),
                                if (chatBg == null || chatBg.isEmpty()) {
                                    Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                                } else {
                                    // 有背景图 设置提示文本颜色
                                    Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                }
                            )
                            // Skips the three characters of "领取了" to land on the start of name2.
                            val beginIndex2 = endIndex1 + 3
                            val endIndex2 = beginIndex2 + name2.length
                            // 设置nick颜色
                            span.toColorStr(
                                IntRange(beginIndex2, endIndex2),
                                if (chatBg == null || chatBg.isEmpty()) {
                                    Color.parseColor(Constants.CHAT_RED_PACKET_TEXT_COLOR_STRING)
                                } else {
                                    // 有背景图 设置提示文本颜色
                                    Color.parseColor(Constants.CHAT_HINT_TEXT_COLOR2)
                                }
                            )
                            // Skips the single "的", so the third range covers "红包" and ends at the
                            // string's length.
                            val beginIndex3 = endIndex2 + 1
                            val endIndex3 = beginIndex3 + 2
                            // 设置文本颜色
                            span.toColorStr(
                                IntRange(beginIndex3, endIndex3),
                                color(context, R.color.color_ffd700)
                            )
                            setText(span)
                            // 设置文本点击
                            clickSpan("", IntRange(beginIndex3, endIndex3)) {
                                // With no decoded data the detail screen is launched with an empty
                                // id.
                                val sId = mValue?.sendId ?: ""
                                // 红包详情
                                RedPacketDetailActivity.launch(context, sId, true)
                            }
                        }
                    },
                    modifier = textModifier
                )
            }
        }
    }

    override fun isEmpty(): Boolean {
        return true
    }

}

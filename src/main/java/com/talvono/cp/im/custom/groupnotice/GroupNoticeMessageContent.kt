/*
 * Turns group-notice custom IM messages into display text. decode parses the custom element of a
 * V2TIMMessage with Gson and stores the result in mValue. conversationDigest and getItemView both
 * read that field, so decode has to run first; until then both yield empty text. Each renderer
 * maps the notice's type string to one HTML-bearing sentence built from names and user lists. The
 * digest returns the sentence as a string, while getItemView shows it centered in chat through a
 * TextView hosted in Compose, colored by whether a chat background is set.
 */
package com.talvono.cp.im.custom.groupnotice

import android.graphics.Color
import android.view.Gravity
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
import androidx.core.text.HtmlCompat
import com.talvono.cp.extens.getConversationHintText
import com.talvono.cp.im.custom.Constants.CHAT_HINT_TEXT_BG_COLOR_LONG
import com.talvono.cp.im.custom.Constants.CHAT_HINT_TEXT_COLOR
import com.talvono.cp.im.custom.Constants.CHAT_HINT_TEXT_COLOR2
import com.talvono.cp.im.custom.Constants.CHAT_HINT_TEXT_COLOR3
import com.talvono.cp.im.custom.Constants.CHAT_HINT_TEXT_SIZE
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.custom.grouphelper.CustomGroupNoticeResult
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.grouphelper.retrunNameStr
import com.talvono.cp.im.ui.grouphelper.toColorHtmlStr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.text.Charsets

/**
 * Holds one decoded notice at a time; each decode call replaces mValue outright.
 */
class GroupNoticeMessageContent : BaseMessageBean(), IChat {
    companion object {
        const val BUSINESS_ID = "IM:GroupNotice"
    }

    /**
     * Stays null before decode, and after decode when the payload parses to null or carries no
     * data; both renderers treat null as an empty sentence.
     */
    private var mValue: CustomGroupNoticeResult? = null

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // The payload bytes are read as UTF-8 and passed to decryptCustomData; a null result makes
        // the next line parse the raw bytes instead.
        val decryptText = decryptCustomData(v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8))
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // CustomGroupNoticeResult objects rather than maps. With no custom element, an empty byte
        // array gives an empty string, for which Gson returns null. Malformed JSON makes fromJson
        // throw before the assignment below, so mValue keeps its previous value.
        val response = Gson().fromJson<CustomResponse<CustomGroupNoticeResult>>(decryptText ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0), Charsets.UTF_8), object : TypeToken<CustomResponse<CustomGroupNoticeResult>>() {}.type)
        mValue = response?.data
    }

    /**
     * Returns the parsed notice as stored, so callers get null until a decode succeeds.
     */
    fun getData(): CustomGroupNoticeResult? {
        return mValue
    }

    //会话列表副标题文案
    override fun conversationDigest(): String {
        // A missing payload leaves an empty type, and the next line returns "" before any branch
        // runs.
        val typeService = mValue?.data?.type ?: ""
        val data = mValue?.data ?: return ""
        // Each branch joins names passed through toColorHtmlStr with fixed text. The names come
        // from retrunNameStr on an id and username pair, and some ids go through toString first.
        // An unknown type falls to else and gives "".
        return when (typeService) {
            "AddManage" -> {//设置管理员
                toColorHtmlStr(retrunNameStr(data.attr.id, data.attr.username)) + "已被设置为管理员"
            }

            "CancelManage" -> {//取消管理员
                toColorHtmlStr(retrunNameStr(data.attr.id, data.attr.username)) + "已被取消管理员"
            }

            "JoinGroup" -> {//加入群聊
                // Only source 2 uses the QR-code wording. Every other value reads as an invitation
                // from inviteUsername.
                if (data.attr.source == 2) {//通过二维码进入
                    getConversationHintText(data.attr.joinUserList) + "通过" + toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername)) + "分享的二维码加入群聊"
                } else {
                    toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername)) + "邀请" + getConversationHintText(data.attr.joinUserList) + "加入了群聊"
                }
            }

            "ApplyJoinGroup" -> {//申请加入群聊
                getConversationHintText(data.attr.joinUserList) + "申请加入群聊"
            }

            "InviteJoinGroup" -> {//邀请加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername)) + "邀请你加入群聊"
            }

            "Transfer" -> {//转让群聊
                toColorHtmlStr(retrunNameStr(data.attr.oldBossId, data.attr.oldBossUsername)) + "已将群聊转让给" + toColorHtmlStr(retrunNameStr(data.attr.newBossId, data.attr.newBossUsername))
            }

            "Dismiss" -> {//解散群聊
                toColorHtmlStr(retrunNameStr(data.attr.bossId, data.attr.bossUsername)) + "已解散该群聊"
            }

            "ManageRejectJoinGroup" -> {//管理拒绝加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.operatorUserId, data.attr.operatorUsername)) + "拒绝你加入群聊"
            }

            "UserRejectJoinGroup" -> {//拒绝加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.joinUserId, data.attr.joinUsername)) + "拒绝加入群聊"
            }

            "Disable" -> {//群聊被禁用
                // Returned without toColorHtmlStr, so the reason text goes out as is.
                data.attr.disableReason
            }

            "Create" -> {//群聊被创建
                toColorHtmlStr(retrunNameStr(data.attr.bossId.toString(), data.attr.bossUsername)) + "邀请" + getConversationHintText(data.attr.joinUserList) + "加入了群聊"
            }

            "Quit" -> {//群聊退群
                toColorHtmlStr(retrunNameStr(data.attr.quitUserId, data.attr.quitUsername)) + "退出群聊"
            }

            "KickedUser" -> {//群聊被踢出群聊
                // An empty kickedUserList gives "". Otherwise only the first user is named.
                // Example: three kicked users give the first name, then "等", a colored "3" and
                // "位被移除该群聊", then the operator name. A single user gives the name, "被移除该群聊" and
                // the operator name.
                if (data.attr.kickedUserList.isEmpty()) "" else toColorHtmlStr(retrunNameStr(data.attr.kickedUserList[0].id.toString(), data.attr.kickedUserList[0].username)) + if (data.attr.kickedUserList.size > 1) "等${toColorHtmlStr(data.attr.kickedUserList.size.toString())}位被移除该群聊  处理人${toColorHtmlStr(data.attr.operatorUsername)}" else "被移除该群聊  处理人${toColorHtmlStr(data.attr.operatorUsername)}"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Returns a composable lambda, so the sentence is rebuilt from mValue each time it composes.
     * chatBg matters only as null or empty versus any other value.
     */
    override fun getItemView(chatBg: String?): @Composable() (() -> Unit) = {
        val typeService = mValue?.data?.type ?: ""
        val data = mValue?.data
        val contentText = if (data == null) "" else when (typeService) {
            "AddManage" -> {//设置管理员
                // Unlike the digest, most branches here pass CHAT_HINT_TEXT_COLOR3 as the color
                // argument. The wording matches conversationDigest except for ApplyJoinGroup.
                toColorHtmlStr(retrunNameStr(data.attr.id, data.attr.username), CHAT_HINT_TEXT_COLOR3) + "已被设置为管理员"
            }

            "CancelManage" -> {//取消管理员
                toColorHtmlStr(retrunNameStr(data.attr.id, data.attr.username), CHAT_HINT_TEXT_COLOR3) + "已被取消管理员"
            }

            "JoinGroup" -> {//加入群聊
                if (data.attr.source == 2) {//通过二维码进入
                    getConversationHintText(data.attr.joinUserList, CHAT_HINT_TEXT_COLOR3) + "通过" + toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername), CHAT_HINT_TEXT_COLOR3) + "分享的二维码加入群聊"
                } else {
                    toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername), CHAT_HINT_TEXT_COLOR3) + "邀请" + getConversationHintText(data.attr.joinUserList, CHAT_HINT_TEXT_COLOR3) + "加入了群聊"
                }
            }

            "ApplyJoinGroup" -> {//申请加入群聊
                // Summarizes applicants the way KickedUser does. An empty list gives "". Two
                // applicants give the first name, then "等", a colored "2" and "位申请加入群聊". These
                // calls use the one-argument toColorHtmlStr, without CHAT_HINT_TEXT_COLOR3.
                if (data.attr.joinUserList.isEmpty()) "" else toColorHtmlStr(retrunNameStr(data.attr.joinUserList[0].id.toString(), data.attr.joinUserList[0].username)) + if (data.attr.joinUserList.size > 1) "等${toColorHtmlStr(data.attr.joinUserList.size.toString())}位申请加入群聊" else "申请加入群聊"
            }

            "InviteJoinGroup" -> {//邀请加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.inviteUserId.toString(), data.attr.inviteUsername), CHAT_HINT_TEXT_COLOR3) + "邀请你加入群聊"
            }

            "Quit" -> {//群聊退群
                toColorHtmlStr(retrunNameStr(data.attr.quitUserId, data.attr.quitUsername), CHAT_HINT_TEXT_COLOR3) + "退出群聊"
            }

            "KickedUser" -> {//群聊被踢出群聊
                if (data.attr.kickedUserList.isEmpty()) "" else toColorHtmlStr(retrunNameStr(data.attr.kickedUserList[0].id.toString(), data.attr.kickedUserList[0].username), CHAT_HINT_TEXT_COLOR3) + if (data.attr.kickedUserList.size > 1) "等${toColorHtmlStr(data.attr.kickedUserList.size.toString(), CHAT_HINT_TEXT_COLOR3)}位被移除该群聊  处理人${toColorHtmlStr(data.attr.operatorUsername, CHAT_HINT_TEXT_COLOR3)}" else "被移除该群聊  处理人${toColorHtmlStr(data.attr.operatorUsername, CHAT_HINT_TEXT_COLOR3)}"
            }

            "Disable" -> {//群聊被禁用
                data.attr.disableReason
            }

            "Create" -> {//群聊被创建
                toColorHtmlStr(retrunNameStr(data.attr.bossId.toString(), data.attr.bossUsername), CHAT_HINT_TEXT_COLOR3) + "邀请" + getConversationHintText(data.attr.joinUserList, CHAT_HINT_TEXT_COLOR3) + "加入了群聊"
            }

            "Transfer" -> {//转让群聊
                toColorHtmlStr(retrunNameStr(data.attr.oldBossId, data.attr.oldBossUsername), CHAT_HINT_TEXT_COLOR3) + "已将群聊转让给" + toColorHtmlStr(retrunNameStr(data.attr.newBossId, data.attr.newBossUsername), CHAT_HINT_TEXT_COLOR3)
            }

            "Dismiss" -> {//解散群聊
                toColorHtmlStr(retrunNameStr(data.attr.bossId, data.attr.bossUsername), CHAT_HINT_TEXT_COLOR3) + "已解散该群聊"
            }

            "ManageRejectJoinGroup" -> {//管理拒绝加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.operatorUserId, data.attr.operatorUsername), CHAT_HINT_TEXT_COLOR3) + "拒绝你加入群聊"
            }

            "UserRejectJoinGroup" -> {//拒绝加入群聊
                toColorHtmlStr(retrunNameStr(data.attr.joinUserId, data.attr.joinUsername), CHAT_HINT_TEXT_COLOR3) + "拒绝加入群聊"
            }

            else -> {
                ""
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Legacy mode turns the HTML from toColorHtmlStr into a Spanned that the TextView can
            // show; an empty contentText gives an empty Spanned.
            val spanned = HtmlCompat.fromHtml(contentText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // factory runs only when the view is created, so textSize and gravity are set once
            // there. The update block re-sets text and color on recomposition; without it the
            // reused view would keep its first text.
            AndroidView(
                factory = { context ->
                    // 创建TextView
                    TextView(context).apply {
                        // 配置TextView
                        textSize = CHAT_HINT_TEXT_SIZE.toFloat()
                        gravity = Gravity.CENTER
                        // A null or empty chatBg uses CHAT_HINT_TEXT_COLOR, and any other value
                        // uses CHAT_HINT_TEXT_COLOR2. parseColor throws on a color string it
                        // cannot read.
                        setTextColor(
                            if (chatBg == null || chatBg.isEmpty()) Color.parseColor(CHAT_HINT_TEXT_COLOR) else Color.parseColor(
                                CHAT_HINT_TEXT_COLOR2
                            )
                        )
                        // 使用Spanned显示文字
                        setText(spanned)
                    }
                },
                modifier = if (chatBg == null || chatBg.isEmpty()) {
                    // With no chat background, the view gets neither background nor padding.
                    Modifier
                } else {
                    // Any chat background puts a 4dp rounded fill of CHAT_HINT_TEXT_BG_COLOR_LONG
                    // behind the text. Because padding follows background in the chain, the 4dp by
                    // 2dp inset sits inside the filled area.
                    Modifier
                        .background(
                            ComposeColor(CHAT_HINT_TEXT_BG_COLOR_LONG),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                },
                update = {
                    // 状态更新时更新UI
                    it.setText(spanned)
                    it.setTextColor(
                        if (chatBg == null || chatBg.isEmpty()) Color.parseColor(CHAT_HINT_TEXT_COLOR) else Color.parseColor(
                            CHAT_HINT_TEXT_COLOR2
                        )
                    )
                }
            )
        }
    }
}

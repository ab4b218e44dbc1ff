/*
 * Decodes a group-notice custom IM message into a CustomGroupNoticeResult and shows it as a
 * centered HTML hint line in the chat. decode must run first: it fills mValue, which both
 * conversationDigest and getItemView read, and until then both yield an empty string. Each builds
 * its text by switching on the notice type string, HTML-escaping user names, passing names and
 * counts through toColorHtmlStr and appending a fixed suffix. The two switches match except for
 * KickedUser, which only the digest tailors to the current user. The item view parses the string
 * with HtmlCompat into a TextView hosted in Compose.
 */
package com.talvono.cp.im.custom.grouphelper

import android.text.TextUtils
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.toColorInt
import androidx.core.text.HtmlCompat
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.grouphelper.retrunNameStr
import com.talvono.cp.im.ui.grouphelper.toColorHtmlStr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets

class GroupHelperMessageContent : BaseMessageBean(), BaseChatC2C {

    /**
     * Stays null until decode succeeds. It also stays null when the payload is blank (Gson returns
     * null for empty input) or has no data member.
     */
    private var mValue: CustomGroupNoticeResult? = null

    /**
     * Read-only view of the decoded notice; callers cannot replace it.
     */
    val data: CustomGroupNoticeResult?
        get() = mValue

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // A message without a custom element gives null bytes here. The fallback below then turns
        // them into an empty string, which Gson parses to null.
        val bytes = v2TIMMessage.customElem?.data
        // Decodes as UTF-8 so that multi-byte characters in names survive before the text is
        // handed to decryptCustomData.
        val data = bytes?.toString(StandardCharsets.UTF_8)
        // Use the raw payload when decryption yields nothing
        val decrypted = decryptCustomData(data) ?: String(
            bytes ?: byteArrayOf(),
            Charsets.UTF_8
        )

        // The anonymous TypeToken subclass keeps the nested generic type at runtime. Without it
        // Gson would fill data with a generic map instead of CustomGroupNoticeResult. Malformed
        // JSON throws from fromJson; it is not caught here.
        val type = object : TypeToken<CustomResponse<CustomGroupNoticeResult>>() {}.type
        val response: CustomResponse<CustomGroupNoticeResult>? = Gson().fromJson(decrypted, type)
        mValue = response?.data
    }

    /**
     * Builds the conversation-list preview from the same type switch as the item view. It returns
     * "" when nothing is decoded or the type is unknown.
     */
    override fun conversationDigest(): String {
        val groupData = mValue?.data ?: return ""
        return when (groupData.type) {
            "ApplyJoinGroup" -> {
                // Expects joinUserList to hold at least one entry, since indexing an empty list
                // throws. With 3 applicants the text is the first name, then 等, then the coloured
                // count 3, then the suffix. With 1 applicant only the name and the short suffix
                // are used.
                val joinUser = groupData.attr.joinUserList[0]
                "${toColorHtmlStr(escapeHtml(retrunNameStr(joinUser.id.toString(), joinUser.username)))}${if (groupData.attr.joinUserList.size > 1) "等${toColorHtmlStr(groupData.attr.joinUserList.size.toString())}位申请加入群聊" else "申请加入群聊"}"
            }

            "JoinGroup" -> {
                val joinUser = groupData.attr.joinUserList[0]
                "${toColorHtmlStr(escapeHtml(retrunNameStr(joinUser.id.toString(), joinUser.username)))}${if (groupData.attr.joinUserList.size > 1) "等${toColorHtmlStr(groupData.attr.joinUserList.size.toString())}位已加入群聊" else "已加入群聊"}"
            }

            "ManageRejectJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.operatorUserId,
                        groupData.attr.operatorUsername
                    ))
                )}拒绝你加入群聊"
            }

            "UserRejectJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.joinUserId,
                        groupData.attr.joinUsername
                    ))
                )}拒绝加入群聊"
            }

            "InviteJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.inviteUserId.toString(),
                        groupData.attr.inviteUsername
                    ))
                )}邀请你加入群聊"
            }

            "AddManage" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.id,
                        groupData.attr.username
                    ))
                )}已被设置为管理员"
            }

            "CancelManage" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.id,
                        groupData.attr.username
                    ))
                )}已被取消管理员"
            }

            "KickedUser" -> {
                // Only this digest branch looks up the current user. The same type in getItemView
                // always names the first kicked user.
                val user = getUserInfo()
                // Matches on id. If getUserInfo returns null, the comparison is against null, so
                // only an entry with a null id would match.
                val userIsMine = groupData.attr.kickedUserList
                    .find { it.id == user?.id }
                // When the viewer is among the kicked users, a fixed quoted pronoun replaces every
                // name. The operator name is still escaped before colouring.
                if (userIsMine != null) {
                    "已将${toColorHtmlStr("\"你\"")}移除群聊 处理人${toColorHtmlStr(escapeHtml(groupData.attr.operatorUsername))}"
                } else {
                    "${toColorHtmlStr(
                        escapeHtml(retrunNameStr(
                            groupData.attr.kickedUserList[0].id.toString(),
                            groupData.attr.kickedUserList[0].username
                        ))
                    )}${if (groupData.attr.kickedUserList.size > 1) "等${toColorHtmlStr(groupData.attr.kickedUserList.size.toString())}位被移除该群聊  处理人" else "被移除该群聊  处理人"}${
                        toColorHtmlStr(
                            escapeHtml(groupData.attr.operatorUsername)
                        )
                    }"
                }
            }

            "Quit" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.quitUserId,
                        groupData.attr.quitUsername
                    ))
                )}退出群聊"
            }

            "Transfer" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.oldBossId,
                        groupData.attr.oldBossUsername
                    ))
                )}已将群聊转让给${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.newBossId,
                        groupData.attr.newBossUsername
                    ))
                )}"
            }

            "Disable" -> {
                // Shows the reason on its own, escaped but not coloured; a null reason becomes an
                // empty line.
                escapeHtml(groupData.attr.disableReason)
            }

            "Dismiss" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.bossId,
                        groupData.attr.bossUsername
                    ))
                )}已解散该群聊"
            }

            "Create" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.bossId,
                        groupData.attr.bossUsername
                    ))
                )}已创建该群聊"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Encodes <, >, & and quotes so that names are shown literally instead of being read as markup
     * by HtmlCompat.fromHtml. Null input becomes "".
     */
    private fun escapeHtml(text: String?): String = TextUtils.htmlEncode(text ?: "")

    /**
     * Returns a composable lambda, so the text below is rebuilt each time the lambda recomposes,
     * not once at creation.
     */
    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit = {
        val groupData = mValue?.data
        val content = if (groupData == null) "" else when (groupData.type) {
            "ApplyJoinGroup" -> {
                // Same non-empty precondition and count rule as in conversationDigest.
                val joinUser = groupData.attr.joinUserList[0]
                "${toColorHtmlStr(escapeHtml(retrunNameStr(joinUser.id.toString(), joinUser.username)))}${if (groupData.attr.joinUserList.size > 1) "等${toColorHtmlStr(groupData.attr.joinUserList.size.toString())}位申请加入群聊" else "申请加入群聊"}"
            }

            "JoinGroup" -> {
                val joinUser = groupData.attr.joinUserList[0]
                "${toColorHtmlStr(escapeHtml(retrunNameStr(joinUser.id.toString(), joinUser.username)))}${if (groupData.attr.joinUserList.size > 1) "等${toColorHtmlStr(groupData.attr.joinUserList.size.toString())}位已加入群聊" else "已加入群聊"}"
            }

            "ManageRejectJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.operatorUserId,
                        groupData.attr.operatorUsername
                    ))
                )}拒绝你加入群聊"
            }

            "UserRejectJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.joinUserId,
                        groupData.attr.joinUsername
                    ))
                )}拒绝加入群聊"
            }

            "InviteJoinGroup" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.inviteUserId.toString(),
                        groupData.attr.inviteUsername
                    ))
                )}邀请你加入群聊"
            }

            "AddManage" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.id,
                        groupData.attr.username
                    ))
                )}已被设置为管理员"
            }

            "CancelManage" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.id,
                        groupData.attr.username
                    ))
                )}已被取消管理员"
            }

            "KickedUser" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.kickedUserList[0].id.toString(),
                        groupData.attr.kickedUserList[0].username
                    ))
                )}${if (groupData.attr.kickedUserList.size > 1) "等${toColorHtmlStr(groupData.attr.kickedUserList.size.toString())}位被移除该群聊  处理人" else "被移除该群聊  处理人"}${
                    toColorHtmlStr(
                        escapeHtml(groupData.attr.operatorUsername)
                    )
                }"
            }

            "Quit" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.quitUserId,
                        groupData.attr.quitUsername
                    ))
                )}退出群聊"
            }

            "Transfer" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.oldBossId,
                        groupData.attr.oldBossUsername
                    ))
                )}已将群聊转让给${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.newBossId,
                        groupData.attr.newBossUsername
                    ))
                )}"
            }

            "Disable" -> {
                // A null disableReason renders as an empty TextView, because escapeHtml maps null
                // to "".
                escapeHtml(groupData.attr.disableReason)
            }

            "Dismiss" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.bossId,
                        groupData.attr.bossUsername
                    ))
                )}已解散该群聊"
            }

            "Create" -> {
                "${toColorHtmlStr(
                    escapeHtml(retrunNameStr(
                        groupData.attr.bossId,
                        groupData.attr.bossUsername
                    ))
                )}已创建该群聊"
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
            // Legacy mode parses the escaped names and the markup from toColorHtmlStr into a
            // styled Spanned for the TextView.
            val html = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // update sets the current text and color again on a kept TextView.
            AndroidView(
                factory = { context -> TextView(context) },
                update = { textView ->
                    textView.apply {
                        // TextView's textSize setter reads the value in sp, so the constant scales
                        // with the user's font setting.
                        textSize = Constants.CHAT_HINT_TEXT_SIZE.toFloat()
                        // The colour and the background modifier below use the same chatBg test,
                        // so they always switch together.
                        setTextColor(
                            if (chatBg?.isNotEmpty() == true) {
                                // Used whenever chatBg holds at least one character; null and ""
                                // both fall to the other colour.
                                Constants.CHAT_HINT_TEXT_COLOR2.toColorInt()
                            } else {
                                Constants.CHAT_HINT_TEXT_COLOR.toColorInt()
                            }
                        )
                        // Sets the Spanned from the current composition, so a recomposition with
                        // different content replaces the old text on the reused view.
                        setText(html)
                    }
                },
                modifier = if (chatBg?.isNotEmpty() == true) {
                    // The background is applied before the padding, so the rounded fill also
                    // covers the 4dp by 2dp inset around the text.
                    Modifier
                        .background(
                            Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                } else Modifier
            )
        }
    }

    override fun isEmpty() = true

    companion object {
        const val BUSINESS_ID = "IM:GroupHelper"
    }
}

/*
 * Decodes a custom IM message that carries a transfer refund and draws it as a chat bubble. decode
 * reads the payload, parses it with Gson into mValue, and every later call reads mValue.
 * getItemView returns a composable that maps mValue's fields onto RedPacketWidget as a transfer
 * with status 3. It also wires delete, quote, multi-select, dialog and click actions to the given
 * view model. conversationDigest gives a fixed preview label.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.RedPacketWidget
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.im.sendpacket.TransferDetailsActivity
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

class CustomGrpExpireMessageContent : BaseMessageBean(), BaseChatC2C {

    private var mValue: CustomGrpExpireResult? = null

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val decrypted = decryptCustomData(v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8))
        // Fall back to the raw payload when it is not encrypted
        val json = decrypted ?: (v2TIMMessage.customElem?.data ?: ByteArray(0)).toString(Charsets.UTF_8)
        // The anonymous TypeToken keeps the generic type, so the wrapper's data is typed as
        // CustomGrpExpireResult; a null parse result leaves mValue null.
        mValue =
            Gson().fromJson<CustomResponse<CustomGrpExpireResult>>(
                json,
                object : TypeToken<CustomResponse<CustomGrpExpireResult>>() {}.type
            )?.data
    }

    companion object {
        /**
         * Fixed identifier string for this message kind.
         */
        const val BUSINESS_ID = "IM:GRP:Expire5"
    }

    override fun conversationDigest(): String {
        return "[转账退还]"
    }

    override fun getItemView(
        isSelf: Boolean,
        userId:String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        // The lambda reads mValue when it composes, so decode must run first; otherwise every
        // field falls back to its default or null.
        return {
            val context = LocalContext.current
            val grpUserId = mValue?.userId
            val grpNick = mValue?.username
            // The effect field becomes the widget's skin name, "0" when absent.
            val grpState = mValue?.effect ?: "0"
            val grpTips = mValue?.remark
            val refundMoney = mValue?.returnMoney ?: ""

            RedPacketWidget(
                message = this,
                isSelf = isSelf,
                isTransfer = true,
                skinName = grpState,
                redPacketStatus = 3,
                remark = grpTips,//红包留言
                sender = if (grpUserId != null && grpNick != null) getDisPlayName(grpUserId, grpNick) else null,//红包人
                amount = refundMoney,//红包金额
                sendTime = DateTimeUtil.getStringToDate(mValue?.createTime, "yyyy-MM-dd HH:mm:ss"),
                onDelete = {
                    if (viewModel is ChatGroupViewModel) {
                        // Group chats first look up the stored message matching this bean and
                        // delete nothing if none is found.
                        viewModel.findMessage(this)?.let { viewModel.deleteMessage(it) }
                    } else if (viewModel is ChatC2CViewModel){
                        // One-to-one chats delete this bean directly.
                        viewModel.deleteMessage(this)
                    }
                },
                onMultipleChoice = { viewModel.multipleChoice = true },
                onQuote = { viewModel.referredMessage = MessageConvertUtil.buildReplyPreviewBean(this) },
                onItemClick = {
                    TransferDetailsActivity.launch(context, mValue?.id ?: "", true)
                },
                onShowDialog = { viewModel.dialogWidget = it }
            )
        }
    }

    fun getData() = mValue

    /**
     * Always reports content, even when decode left mValue null.
     */
    override fun isEmpty(): Boolean {
        return false
    }
}

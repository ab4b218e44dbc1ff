/*
 * Turns a transfer-refund custom IM message into data and a chat row. decode reads the message's
 * custom bytes, runs them through decryptCustomData or falls back to plain UTF-8 text, and parses
 * them with Gson into a CustomResponse wrapper whose data is kept in mValue. getItemView later
 * reads that stored value to draw a RedPacketWidget as a refunded transfer, so decode must run
 * first. The widget's callbacks act on the chat view model for deletion, multi-select, quoting and
 * dialogs, and open the transfer details screen.
 */
package com.talvono.cp.im.custom.imuserredpacket

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.ui.BaseChatViewModel
import com.talvono.cp.im.ui.ChatC2CViewModel
import com.talvono.cp.im.ui.ChatGroupViewModel
import com.talvono.cp.im.ui.RedPacketWidget
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.im.sendpacket.TransferDetailsActivity
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

import java.nio.charset.StandardCharsets

/**
 * 转账退还
 */
class UserFlowerExpire5MessageContent : BaseMessageBean(), BaseChatC2C {
    /**
     * Set only by decode. It stays null until then, or when the payload has no data, and each
     * widget field then uses its fallback, such as "0" for effect and 0L for createTime.
     */
    private var mValue: CustomImUserFlowerRobResult? = null

    val data: CustomImUserFlowerRobResult?
        get() = mValue

    override fun conversationDigest(): String {
        return "[转账退还]"
    }

    // 接收自定义消息时调用， 将二进制数据转换成自定义消息的数据
    override fun decode(v2TIMMessage: V2TIMMessage) {
        val bytes = v2TIMMessage.customElem?.data
        val json = bytes?.let { String(it, StandardCharsets.UTF_8) }
        // When decryptCustomData gives null, the raw bytes are parsed as UTF-8 text instead.
        // Missing bytes become an empty string.
        val decrypted = decryptCustomData(json) ?: String(bytes ?: ByteArray(0), Charsets.UTF_8)
        // The TypeToken keeps the generic argument, so Gson builds a CustomImUserFlowerRobResult
        // for data and not a plain map.
        val resp = Gson().fromJson<CustomResponse<CustomImUserFlowerRobResult>?>(
            decrypted,
            object : TypeToken<CustomResponse<CustomImUserFlowerRobResult>>() {}.type
        )
        mValue = resp?.data
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit = {
        val context = LocalContext.current
        RedPacketWidget(
            message = this,
            isSelf = isSelf,
            isTransfer = true,
            skinName = mValue?.effect ?: "0",
            redPacketStatus = 3,
            remark = mValue?.remark,
            sender = null,
            amount = mValue?.money ?: "",
            sendTime = (mValue?.createTime ?: 0L),
            onDelete = {
                if (viewModel is ChatGroupViewModel) {
                    // Group chats first look the bean up with findMessage and delete only when it
                    // is found. C2C chats delete this bean directly.
                    val messageBean = viewModel.findMessage(this)
                    messageBean?.run { viewModel.deleteMessage(this) }
                } else if (viewModel is ChatC2CViewModel) {
                    viewModel.deleteMessage(this)
                }
            },
            onMultipleChoice = {
                viewModel.multipleChoice = true
            },
            onQuote = {
                viewModel.referredMessage = MessageConvertUtil.buildReplyPreviewBean(this)
            },
            onItemClick = {
                // 跳转到详情
                TransferDetailsActivity.launch(context, mValue?.id ?: "", false)
            },
            onShowDialog = {
                viewModel.dialogWidget = it
            }
        )
    }

    /**
     * Returns false even when decode produced no data, so the row is still drawn with fallback
     * values.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Expire5"
    }
}

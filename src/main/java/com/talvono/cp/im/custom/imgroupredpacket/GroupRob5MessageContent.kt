/*
 * Decodes a custom IM message whose payload wraps a CustomImGrpRobResult and draws it as a
 * red-packet or transfer bubble. decode fills the private mValue, and both the data property and
 * getItemView read that same value. If the view is built before decode runs, every field falls
 * back to its default. The composable passes display values and callbacks to RedPacketWidget. It
 * routes delete, quote, multi-select and dialog requests to the given view model, and opens a
 * detail screen chosen by sendType when the bubble is clicked.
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
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.ui.im.sendpacket.TransferDetailsActivity
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import java.nio.charset.StandardCharsets

class GroupRob5MessageContent : BaseMessageBean(), BaseChatC2C {

    /**
     * Null until decode succeeds, and set back to null when the payload or its data field is
     * missing; malformed JSON makes Gson throw out of decode instead.
     */
    private var mValue: CustomImGrpRobResult? = null

    val data: CustomImGrpRobResult? get() = mValue

    companion object {
        const val BUSINESS_ID = "IM:GRP:Rob5"
    }

    override fun conversationDigest(): String {
        return "<font color='#F35543'>[转账]</font><font color='#A1A1A1'> 已收款</font>"
    }

    /**
     * Always reports content, even when decode left mValue null.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val v2TimCustomElem = v2TIMMessage.customElem
        val data = v2TimCustomElem?.data
        // The raw bytes are read as UTF-8 text before decryptCustomData tries to decrypt them.
        val data2 = data?.let { String(it, StandardCharsets.UTF_8) }
        // Use the raw payload when it cannot be decrypted
        val str = decryptCustomData(data2) ?: String(data ?: ByteArray(0))
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
        // CustomImGrpRobResult for data rather than a plain map.
        val customResponse: CustomResponse<CustomImGrpRobResult?>? =
            Gson().fromJson(str, object : TypeToken<CustomResponse<CustomImGrpRobResult?>>() {}.type)
        val data1 = customResponse?.data
        mValue = data1
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {

        return {
            val context = LocalContext.current
            // Own messages get a fixed label; otherwise a name is built only when both sendUserId
            // and sendUsername are present, and sender stays null if either is missing.
            var sender = if (isSelf) "我" else mValue?.sendUserId?.let { id ->
                mValue?.sendUsername?.let { name ->
                    getDisPlayName(id, name)
                }
            }

            // A missing effect falls back to the skin name "0".
            val effect = mValue?.effect ?: "0"

            // A sendType of 5 draws the bubble as a transfer; any other value, including null,
            // draws a red packet.
            val isTransfer = mValue?.sendType == 5
            val remark =  mValue?.sendRemark

            val amount = mValue?.sendMoney ?: ""
            val sendTime = mValue?.sendTime ?: 0L

            RedPacketWidget(
                message = this@GroupRob5MessageContent,
                isSelf = isSelf,
                isTransfer = isTransfer,
                skinName = effect,
                1,
                remark = remark,
                sender = sender,
                amount = amount,
                sendTime = sendTime,
                onDelete = {
                    if (viewModel is ChatGroupViewModel) {
                        // In a group chat the message must first be located with findMessage, and
                        // nothing is deleted if it is not found; C2C chats delete by the message
                        // object, and any other view model type ignores the delete request.
                        val tuple = viewModel.findMessage(this@GroupRob5MessageContent)
                        if (tuple != null) {
                            viewModel.deleteMessage(tuple)
                        }
                    } else if (viewModel is ChatC2CViewModel) {
                        viewModel.deleteMessage(this@GroupRob5MessageContent)
                    }
                },
                onMultipleChoice = {
                    viewModel.setMultipleChoice(true)
                },
                onQuote = {
                    viewModel.setReferredMessage(
                        MessageConvertUtil.buildReplyPreviewBean(
                            this@GroupRob5MessageContent
                        )
                    )
                },
                onItemClick = {
                    val type = mValue?.sendType
                    if (type == 5) {
                        // Uses the same sendType 5 test as isTransfer, so the detail screen
                        // matches the bubble style; a missing sendId is passed on as an empty id.
                        TransferDetailsActivity.launch(
                            context = context,
                            id = mValue?.sendId ?: "",
                            isGroup = true
                        )
                    } else {
                        RedPacketDetailActivity.launch(
                            context = context,
                            redPacketId = mValue?.sendId ?: "",
                            isGroup = true
                        )
                    }

                },
                onShowDialog = {
                    viewModel.setDialogWidget(it)
                }
            )
        }
    }

}

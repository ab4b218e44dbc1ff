/*
 * Turns a custom IM message about a received transfer into data and shows it as a Compose chat
 * bubble. decode must run first. It reads the custom element's bytes, decrypts them when it can,
 * and parses the JSON into mValue. getItemView, getData and isEmpty follow that state. While
 * mValue is null, the widget gets defaults for each field. The widget's callbacks pass delete,
 * quote, multi-select and dialog actions to the given view model, and a click opens the transfer
 * details screen.
 */
package com.talvono.cp.im.custom.imreveiceredpacket

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.imuserredpacket.CustomImUserFlowerRobResult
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

class UserFlowerReceive5MessageContent : BaseMessageBean(), BaseChatC2C {

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Rob5"
    }

    /**
     * Set only by decode. It stays null before decode runs, and decode sets it to null when the
     * parsed response has no data.
     */
    private var mValue: CustomImUserFlowerRobResult? = null

    private val selfId: String? by lazy {
        getUserInfo()?.id
    }

    fun getData(): CustomImUserFlowerRobResult? {
        return mValue
    }

    override fun conversationDigest(): String {
        // Gives a fixed preview for the conversation list, written as font markup: a red transfer
        // tag and then a grey received label. It does not depend on mValue.
        return "<font color='#F35543'>[转账]</font><font color='#A1A1A1'> 已收款</font>"
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable (() -> Unit) = {
        val context = LocalContext.current
        RedPacketWidget(
            this@UserFlowerReceive5MessageContent,
            isSelf,
            true,
            mValue?.effect ?: "0",
            1,
            mValue?.remark,
            null,
            mValue?.money.orEmpty(),
            mValue?.createTime ?: 0L,
            onDelete = {
                if (viewModel is ChatGroupViewModel) {
                    // In a group chat, the stored message for this bean is looked up first, and
                    // nothing is deleted when none is found. In a C2C chat, the bean itself is
                    // passed to deleteMessage.
                    val message = viewModel.findMessage(this)
                    if (message != null)
                        viewModel.deleteMessage(message)
                } else if (viewModel is ChatC2CViewModel) {
                    viewModel.deleteMessage(this)
                }
            },
            onMultipleChoice = {
                viewModel.setMultipleChoice(true)
            },
            onQuote = {
                val referredMessageBean = MessageConvertUtil.buildReplyPreviewBean(this)
                viewModel.setReferredMessage(referredMessageBean)
            },
            onItemClick = {
                val id = mValue?.id.orEmpty()
                TransferDetailsActivity.launch(context, id, false)
            },
            onShowDialog = {
                viewModel.setDialogWidget(it)
            }
        )
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem?.data
        val customData = data?.let {
            String(it, StandardCharsets.UTF_8)
        }
        // When decryption returns null, the raw bytes are read as UTF-8 instead. A message with no
        // custom element gives an empty string, which Gson parses to null.
        val decrypted = decryptCustomData(customData) ?: String(data ?: ByteArray(0), Charsets.UTF_8)
        Log.e("自定义消息", "$decrypted ")

        // An anonymous TypeToken subclass keeps the generic argument, so Gson builds the typed
        // data object and not a plain map.
        val type = object : TypeToken<CustomResponse<CustomImUserFlowerRobResult>>() {}.type
        val customResponse: CustomResponse<CustomImUserFlowerRobResult>? = Gson().fromJson(decrypted, type)
        mValue = customResponse?.data
    }

    /**
     * Returns false whatever decode produced, even when mValue is null.
     */
    override fun isEmpty(): Boolean {
        return false
    }
}

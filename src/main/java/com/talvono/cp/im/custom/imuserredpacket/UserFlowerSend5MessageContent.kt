/*
 * Represents a custom chat message with business type "IM:User:Flower:Send5" that is shown as a
 * transfer card. decode parses the message's custom payload into mValue. conversationDigest and
 * getItemView then read mValue, falling back to defaults while it is still null. The status
 * property feeds a LiveData that the composable observes, so status updates from outside redraw
 * the card.
 */
package com.talvono.cp.im.custom.imuserredpacket

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.RedPacketManager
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

class UserFlowerSend5MessageContent() : BaseMessageBean(), BaseChatC2C, IRedPacket {

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Send5"
    }

    /**
     * Stays null until decode runs, and remains null if the parsed response carries no data.
     */
    private var mValue: CustomPrivateSendResult? = null
    private val redPacketStatus = MutableLiveData<Int>()

    override fun isEmpty(): Boolean = false

    fun getData(): CustomPrivateSendResult? = mValue

    /**
     * If no current account exists, the right side becomes the string "null", so a message without
     * a sender id gets the incoming "please collect" markup.
     */
    override fun conversationDigest(): String =
        if (mValue?.fromUserId == SwitchAccountManager.getCurrent()?.userId.toString()) {
            "[转账] 你发起了一笔转账"
        } else {
            "<font color='#F35543'>[转账]</font><font color='#A1A1A1'> 请收款</font>"
        }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // Falls back to the raw payload when the custom data is not encrypted
        val jsonData = decryptCustomData(v2TIMMessage.customElem?.data?.let { String(it) })
            ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0))
        // The anonymous TypeToken keeps the generic argument of CustomResponse, which erasure
        // would otherwise drop, so Gson can build a CustomPrivateSendResult for data.
        val customResponse = Gson().fromJson<CustomResponse<CustomPrivateSendResult>>(
            jsonData,
            object : TypeToken<CustomResponse<CustomPrivateSendResult>>() {}.type
        )
        // Gson returns null for an empty payload, so mValue can become null here.
        mValue = customResponse?.data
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
            // The initial value is the decoded status if present, otherwise the status
            // RedPacketManager holds for this id (an empty id when undecoded). A value posted
            // through status replaces it.
            val redPacketStatus = redPacketStatus.observeAsState(
                mValue?.status ?: RedPacketManager.getRedPacketStatusById(
                    mValue?.id ?: ""
                )
            )

            RedPacketWidget(
                message = this,
                isSelf = isSelf,
                skinName = mValue?.effect ?: "0",
                redPacketStatus = redPacketStatus.value!!,
                remark = mValue?.remark,
                isTransfer = true,
                sender = null,
                amount = mValue?.money ?: "",
                sendTime = mValue?.createTime ?: 0L,

                onDelete = {
                    if (viewModel is ChatGroupViewModel) {
                        // The group view model deletes the stored message it finds for this bean,
                        // while the C2C one takes the bean directly.
                        viewModel.findMessage(this@UserFlowerSend5MessageContent)?.run {
                            viewModel.deleteMessage(this)
                        }
                    } else if (viewModel is ChatC2CViewModel) {
                        viewModel.deleteMessage(this@UserFlowerSend5MessageContent)
                    }
                },
                onMultipleChoice = {
                    viewModel.multipleChoice = true
                },
                onQuote = {
                    viewModel.referredMessage = MessageConvertUtil.buildReplyPreviewBean(this@UserFlowerSend5MessageContent)
                },
                onItemClick = {
                    TransferDetailsActivity.launch(
                        context, mValue?.id ?: "", false
                    )
                },
                onShowDialog = {
                    viewModel.dialogWidget = it
                }
            )
        }
    }

    override val redPacket: String get() = mValue?.id ?: ""

    /**
     * The getter reads the LiveData's current value, which only this setter writes.
     */
    override var status: Int
        get() = redPacketStatus.value!!
        set(value) {
            // postValue can be called from any thread but applies the value later on the main
            // thread, so an immediate read may still return the old status.
            redPacketStatus.postValue(value)
        }
}

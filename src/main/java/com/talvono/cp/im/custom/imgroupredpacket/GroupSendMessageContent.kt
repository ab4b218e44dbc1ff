/*
 * Decodes a custom IM message's JSON payload into a CustomImGrpSendResult and presents it as
 * either a red packet or a transfer, where sendType 5 marks a transfer. decode must run first,
 * because it fills mValue, which every other method reads. conversationDigest builds an
 * HTML-tagged preview line, and getItemView returns a composable RedPacketWidget. The widget's
 * status comes from a MutableLiveData that getItemView seeds for transfers and that the IRedPacket
 * status setter updates, so an observing widget recomposes when a status arrives.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.ClickGroupRedPacketEvent
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.custom.BaseChatC2C
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IRedPacket
import com.talvono.cp.im.custom.RedPacketManager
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
import org.greenrobot.eventbus.EventBus

/**
 * 群发消息详情
 */
class GroupSendMessageContent : BaseMessageBean(), BaseChatC2C, IRedPacket {

    companion object {
        const val BUSINESS_ID = "IM:GRP:Send"
    }

    /**
     * Stays null until decode runs, or when the payload has no data field; most readers fall back
     * to defaults in that case.
     */
    var mValue: CustomImGrpSendResult? = null
    /**
     * Holds the single shared status: getItemView and the status setter write it, and the
     * composable reads it through observeAsState.
     */
    private val redPacketStatus = MutableLiveData<Int>()

    fun getData(): CustomImGrpSendResult? {
        return mValue
    }

    override fun conversationDigest(): String {
        // If there is no current account, the right side becomes the string "null", so flag is
        // true only when the sender's id also reads "null".
        val flag: Boolean =
            mValue?.userId == SwitchAccountManager.getCurrent()?.userId.toString()

        //如果是群聊转账消息
        mValue?.let {
            // Transfers return their own preview early and skip the red packet text below.
            if (it.sendType == 5) {
                return if (flag) {
                    "[转账] 你发起了一笔转账"
                } else {
                    // The first appointed user is treated as the payee, and the preview tells the
                    // current account to collect only when it is that user.
                    val userId = mValue?.appointUserId?.firstOrNull()
                    "<font color='#F35543'>[转账]</font>" + "<font color='#A1A1A1'>" + (if (userId == SwitchAccountManager.getCurrent()?.userId) " 请收款" else " 你无需收款") + "</font>"
                }
            }
        }
        // The label is built from the app_name string resource, so it follows the app's
        // localisation.
        val text =
            "[${MyApplication.instance.getString(R.string.app_name)}" + "红包]"
        return buildString {
            append("<font color='")
            // The sender's own packets and other people's packets use different colours for the
            // label.
            if (flag) {
                append("#A1A1A1")
            } else {
                append("#F35543")
            }
            append("'>")
            append(text)
            append("</font>")
            append("<font color='#A1A1A1'>")
            // A null or empty remark falls back to DEFAULT_HINT; for example, remark "" shows the
            // default hint.
            val notEmptyHint =
                mValue?.remark?.takeIf { it.isNotEmpty() } ?: RedPacketConstants.DEFAULT_HINT
            append(" $notEmptyHint")
            append("</font>")
        }
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem?.data
        // Fall back to the raw payload when it is not encrypted
        val json = decryptCustomData(data?.toString(Charsets.UTF_8))
            ?: (data ?: ByteArray(0)).toString(Charsets.UTF_8)
        // The anonymous TypeToken keeps the generic type for Gson. If the result is null, mValue
        // is reset to null.
        val resultJson =
            Gson()
                .fromJson<CustomResponse<CustomImGrpSendResult>>(
                    json,
                    object :
                        TypeToken<CustomResponse<CustomImGrpSendResult>>() {}.type
                )
        mValue = resultJson?.data
    }

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        // Each build of the item view pushes the decoded transfer status into the LiveData, which
        // lets the status getter work for transfers. Red packets keep whatever the setter last
        // posted.
        mValue?.let {
            if (it.sendType == 5) {
                redPacketStatus.value = mValue?.status
            }
        }

        return {
            val context = LocalContext.current
            val redPacket = mValue
            // This is the widget's starting value until the LiveData holds one. Red packets look
            // up their status in RedPacketManager by id, using "" when there is no id.
            val initRedPacketStatus: Int =
                if (redPacket?.sendType == 5) {
                    redPacket.status
                } else {
                    RedPacketManager.getRedPacketStatusById(redPacket?.id ?: "")
                }
            val status by redPacketStatus.observeAsState(initRedPacketStatus)
            val redPacketWidgetUid = redPacket?.appointUserId?.firstOrNull()
            // A sender label is shown only when both the first appointed id and the first name
            // exist; otherwise sender is null.
            val cName =
                redPacket?.appointUsername?.firstOrNull()

            RedPacketWidget(
                message = this@GroupSendMessageContent,
                isSelf = isSelf,
                isTransfer = redPacket?.sendType == 5,
                skinName = redPacket?.effect ?: "0",
                redPacketStatus = status,
                remark = redPacket?.remark,
                sender = if (redPacketWidgetUid != null && cName != null) getDisPlayName(
                    redPacketWidgetUid,
                    cName
                ) else null,
                amount = redPacket?.money ?: "",
                sendTime = redPacket?.createTime ?: 0L,
                onDelete = {
                    if (viewModel is ChatGroupViewModel) {
                        // Group chats store wrapped GroupMessageBean items, so the wrapper is
                        // looked up first; if it is not found, nothing is deleted.
                        val selfMessage: GroupMessageBean? = viewModel.findMessage(this@GroupSendMessageContent)
                        if (selfMessage != null) {
                            viewModel.deleteMessage(selfMessage)
                        }
                    } else if (viewModel is ChatC2CViewModel) {
                        viewModel.deleteMessage(this@GroupSendMessageContent)
                    }
                },
                onMultipleChoice = {
                    viewModel.setMultipleChoice(true)
                },
                onQuote = {
                    viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(this@GroupSendMessageContent))
                },
                onItemClick = {
                    if (status == 0 && mValue?.sendType != 5) {
                        // 点击抢红包
                        EventBus.getDefault()
                            .post(
                                ClickGroupRedPacketEvent(
                                    groupId,
                                    mValue!!,
                                    mValue?.sendType == 5
                                )
                            )
                    } else {
                        // 跳转红包/转账详情
                        if (mValue?.sendType == 5) {
                            // This branch runs for every transfer, and for red packets whose
                            // status is not 0. Transfers open transfer details, and red packets
                            // open packet details; both use "" as the id when none was decoded.
                            TransferDetailsActivity.launch(context, mValue?.id ?: "", true)
                        } else {
                            RedPacketDetailActivity.launch(context, mValue?.id ?: "", true)
                        }
                    }
                },
                onShowDialog = {
                    viewModel.setDialogWidget(it)
                }
            )
        }
    }

    override fun updateRedPacket(id: String, status: Int): Boolean {
        // super<IRedPacket> names the supertype explicitly, so IRedPacket's own implementation
        // handles the update.
        return super<IRedPacket>.updateRedPacket(id, status)
    }

    /**
     * Returns an empty id before decode or when the payload has no id.
     */
    override val redPacket get() = mValue?.id ?: ""
    override var status: Int
        // Requires a status to have been set first, either by getItemView for a transfer or by
        // the setter; otherwise the !! throws.
        get() = redPacketStatus.value!!
        // postValue lets this be called from any thread, but the value lands later on the main
        // thread, so reading status right after may still return the old one.
        set(value) {
            redPacketStatus.postValue(value)
        }

    /**
     * This is always false, even when mValue is null.
     */
    override fun isEmpty() = false

}

/*
 * Models a custom chat message that carries a user's flower red packet. decode parses the message
 * payload into a CustomPrivateSendResult, and that result feeds the conversation digest, the red
 * packet id and the Compose bubble. Until mValue is set, data is null and every reader falls back
 * to a default. The status lives in a LiveData that the bubble observes, starting from
 * RedPacketManager's stored status for this packet id.
 */
package com.talvono.cp.im.custom.imuserredpacket

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.event.ClickPrivateRedPacketEvent
import com.talvono.cp.extens.getUserInfo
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
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage
import org.greenrobot.eventbus.EventBus

class UserFlowerSendMessageContent : BaseMessageBean(), BaseChatC2C, IRedPacket {

    override fun isEmpty(): Boolean = false

    /**
     * Read once when the object is created; conversationDigest compares the sender against it.
     */
    private val user = getUserInfo()

    companion object {
        const val BUSINESS_ID = "IM:User:Flower:Send"
    }

    val data: CustomPrivateSendResult?
        get() {
            return mValue
        }

    internal var mValue: CustomPrivateSendResult? = null
    override fun conversationDigest(): String {
        // If data and user are both null, null == null makes isSelf true.
        val isSelf = data?.fromUserId == user?.id
        // Your own packets get a grey label and others a red one. An empty or missing remark shows
        // DEFAULT_HINT instead.
        return "<font color='${if (isSelf) "#A1A1A1" else "#F35543"}'>" +
                "[${MyApplication.instance.getString(R.string.app_name)}红包]" +
                "</font>" +
                "<font color='#A1A1A1'> ${data?.remark?.takeIf { it.isNotEmpty() } ?: RedPacketConstants.DEFAULT_HINT}</font>"
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem?.data
        val encryptStr = data?.toString(Charsets.UTF_8)  // 密文
        // When decryption returns null, the raw UTF-8 text is parsed as plain JSON instead.
        val plaintext = decryptCustomData(encryptStr)
        val jsonStr = plaintext ?: data?.toString(Charsets.UTF_8).orEmpty()
        // The TypeToken keeps the generic type for Gson. Empty input makes fromJson return null,
        // so mValue becomes null. Malformed JSON throws an exception that this method does not
        // catch.
        val customResponse: CustomResponse<CustomPrivateSendResult>? =
            Gson().fromJson(jsonStr, object : TypeToken<CustomResponse<CustomPrivateSendResult>>() {}.type)
        mValue = customResponse?.data
    }

    private val redPacketStatus = MutableLiveData<Int>()

    /**
     * The getter throws if no value has been posted yet. postValue is applied later on the main
     * thread, so reading right after a set can still return the old value.
     */
    override var status: Int
        get() = redPacketStatus.value!!
        set(value) {
            redPacketStatus.postValue(value)
        }
    override val redPacket: String
        get() = data?.id.orEmpty()

    override fun getItemView(
        isSelf: Boolean,
        userId: String,
        groupId: String,
        isRead: Boolean,
        chatBg: String?,
        viewModel: BaseChatViewModel
    ): @Composable () -> Unit {
        return {
            val activity = LocalContext.current
            // The manager's status is shown until this LiveData receives its first value.
            val useRedPacketStatus = redPacketStatus.observeAsState(RedPacketManager.getRedPacketStatusById(redPacket))
            val effect = data?.effect ?: "0"
            val remark = data?.remark
            val money = data?.money.orEmpty()
            val createTime = data?.createTime ?: 0L
            RedPacketWidget(
                this@UserFlowerSendMessageContent,
                isSelf,
                false,
                effect,
                useRedPacketStatus.value!!,
                remark,
                null,
                money,
                createTime,
                {
                    // A group chat looks up the wrapping message before deleting it, while a C2C
                    // chat deletes this bean directly. Any other view model does nothing.
                    if (viewModel is ChatGroupViewModel) {
                        // 群聊
                        val message = viewModel.findMessage(this@UserFlowerSendMessageContent)
                        message?.apply { viewModel.deleteMessage(this) }
                    } else if (viewModel is ChatC2CViewModel) {
                        viewModel.deleteMessage(this@UserFlowerSendMessageContent)
                    }
                },
                {
                    viewModel.multipleChoice = true
                }, {
                    viewModel.referredMessage = MessageConvertUtil.buildReplyPreviewBean(this@UserFlowerSendMessageContent)
                }, {

                    // The claim event is sent only for someone else's packet whose status is 0.
                    // The target is userId, or groupId when userId is empty. Every other case
                    // opens the detail screen.
                    if (isSelf.not() && useRedPacketStatus.value == 0) {
                        EventBus.getDefault().post(
                            ClickPrivateRedPacketEvent(
                                targetId = userId.ifEmpty { groupId },
                                redPacketId = data?.id.orEmpty(),
                                isTransfer = false
                            )
                        )
                    } else {
                        RedPacketDetailActivity.launch(activity, data?.id.orEmpty(), false)
                    }
                }, {
                    // The bubble hands its dialog to the view model to display.
                    viewModel.dialogWidget = it
                })
        }
    }
}

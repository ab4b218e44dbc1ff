/*
 * Base for chat message models that wrap a Tencent IM V2TIMMessage. Subclasses implement decode
 * and conversationDigest. setCommonAttribute copies the shared fields from the SDK message and
 * must run before most getters, because those read the lateinit v2TIMMessage.
 * lastMessageShowContent builds the conversation-list preview: a recall sentence for revoked
 * messages, otherwise the subclass digest, with a highlighted mention prefix for unread group
 * mentions. decryptCustomData extracts and decrypts the "tt" entry of the message's cloud custom
 * data.
 */
package com.talvono.cp.im.ui.bean

import android.text.TextUtils
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ImConfigCrypto
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.util.HashMap

abstract class BaseMessageBean {
    lateinit var conversationId: String
    var msgId: String? = null
    lateinit var senderId: String
    var isGroup: Boolean = false
    var state: Int = MSG_STATUS_NORMAL
    private var _isPeerRead = false
    var sendUserName: String? = null
    private var msgTime: Long = 0

    var revokeOperationUserId: String? = null
    var revokeOperationUserName: String? = null
    var revokeSendUserId: String? = null
    var revokeSendUserName: String? = null
    /**
     * Assigning this also overwrites the operator id and name. Assigning null clears both.
     */
    var revokerInfo: V2TIMUserFullInfo? = null
        set(value) {
            field = value
            revokeOperationUserId = value?.userID
            revokeOperationUserName = value?.nickName
        }
    var isDiscarded = false

    lateinit var targetId: String

    lateinit var v2TIMMessage: V2TIMMessage

    /**
     * Reads true if either the local flag or the SDK flag is set, so setting false cannot hide an
     * SDK read state. It throws if v2TIMMessage is not initialized.
     */
    var isPeerRead: Boolean
        get() {
            return _isPeerRead || v2TIMMessage.isPeerRead
        }
        set(value) {
            _isPeerRead = value
        }

    /**
     * msgTime stores local epoch seconds as a fallback for messageTime. For example, groupID "123"
     * gives targetId "123" and conversationId "group_123". An empty groupID with userID "u1" gives
     * "c2c_u1".
     */
    fun setCommonAttribute(v2TIMMessage: V2TIMMessage) {
        msgTime = System.currentTimeMillis() / 1000
        isGroup = !v2TIMMessage.groupID.isNullOrEmpty()
        this.v2TIMMessage = v2TIMMessage
        // isGroup was just derived from groupID being non-empty, so the !! cannot fail here.
        targetId = if (isGroup) v2TIMMessage.groupID!! else v2TIMMessage.userID ?: ""
        conversationId = if (isGroup) "group_${targetId}" else "c2c_${targetId}"
        // If the SDK gives no sender, this falls back to the current user's id, then to "".
        senderId = if (v2TIMMessage.sender != null) v2TIMMessage.sender else getUserInfo()?.id ?: ""
        msgId = v2TIMMessage.msgID
        state = v2TIMMessage.status
        sendUserName = v2TIMMessage.nickName
        // A revoker already set on this bean is kept. The SDK's revoker is used only when none
        // exists, and the setter fills the operator fields.
        if (revokerInfo == null) {
            revokerInfo = v2TIMMessage.revokerInfo
        }
        if (state == BaseMessageBean.MSG_STATUS_REVOKE) {
            revokerInfo?.let {
                revokeOperationUserId = it.userID
                revokeOperationUserName = it.nickName
            }
        }
        // The recalled message's original sender always mirrors the SDK sender and nickname.
        revokeSendUserId = v2TIMMessage.sender
        revokeSendUserName = v2TIMMessage.nickName
    }

    open fun conversationDigest(): String {
        return ""
    }

    /**
     * The recall branches compare ids with the current account. If the account and the original
     * sender are both the operator, the first text is used. If the account is the operator but the
     * sender differs, the second text names the sender. If the account is not the operator and the
     * sender differs, the third text names the operator. Every other case, such as operator B
     * recalling B's own message, uses the operator's name. If getCurrent() is null, comparisons
     * are made against null.
     */
    val lastMessageShowContent: String get() {
        if (state == MSG_STATUS_REVOKE) {
            return when {
                revokeOperationUserId == SwitchAccountManager.getCurrent()?.userId && revokeSendUserId == SwitchAccountManager.getCurrent()?.userId -> "你撤回了一条消息"
                revokeOperationUserId == SwitchAccountManager.getCurrent()?.userId && revokeSendUserId != SwitchAccountManager.getCurrent()?.userId -> "你撤回了一条成员${
                    getDisPlayName(
                        revokeSendUserId ?: "",
                        revokeSendUserName ?: "",
                        groupId = targetId
                    )
                }消息"

                revokeOperationUserId != SwitchAccountManager.getCurrent()?.userId && revokeSendUserId != revokeOperationUserId -> "管理${
                    getDisPlayName(
                        revokeOperationUserId ?: "",
                        revokeOperationUserName ?: "",
                        groupId = targetId
                    )
                }撤回一条成员消息"

                else -> "${
                    getDisPlayName(
                        revokeOperationUserId ?: "",
                        revokeOperationUserName ?: "",
                        groupId = targetId
                    )
                }撤回一条消息"
            }
        } else {
            val originalString = conversationDigest()
            // The prefix is added only when all three hold: the message is in a group, it mentions
            // the user (self or @all), and it is unread.
            if (isGroup && isAtMe() && !isRead) {
                return "<font color='#FA5151'>[有人@你]</font> $originalString"
            }
            return originalString
        }
    }

    private fun isAtMe(): Boolean {
        val list = getGroupAtUserList() ?: return false
        val selfUserId = getUserInfo()?.id
        for (userId in list) {
            // The IM SDK marks an @all mention with this user id
            if (userId == selfUserId || userId == "__kImSDK_MesssageAtALL__") {
                return true
            }
        }
        return false
    }

    /**
     * Returns null if the input is blank, the JSON is unparsable, "tt" is missing or not a string,
     * decryption throws, or any value is blank.
     */
    fun decryptCustomData(cloudCustomData: String?): String? {
        val tt = cloudCustomData?.takeIf { it.isNotBlank() }?.let { custom ->
            val map: HashMap<*, *>? = try {
                Gson().fromJson(custom, HashMap::class.java)
            } catch (e: Exception) {
                null
            }
            map?.get("tt") as? String
        }?.takeIf { it.isNotBlank() }

        return tt?.let {
            try {
                ImConfigCrypto.decrypt(it)
            } catch (e: Exception) {
                null
            }?.takeIf { it.isNotBlank() }
        }
    }

    abstract fun decode(v2TIMMessage: V2TIMMessage)
    /**
     * An empty sender falls back to the SDK's logged-in user. If both are null, this returns "".
     */
    val sender: String get() {
        var sender = v2TIMMessage.sender
        if (TextUtils.isEmpty(sender)) {
            sender = V2TIMManager.getInstance().loginUser
        }
        return sender ?: ""
    }

    val avatar: String get() {
        return v2TIMMessage.faceUrl
    }

    val messageTime: Long get() {
        // An SDK timestamp of 0 falls back to the local seconds recorded in setCommonAttribute.
        return v2TIMMessage.timestamp.takeIf { it != 0L } ?: msgTime
    }

    val msgSeq: Long get() {
        return v2TIMMessage.seq
    }

    val msgType: Int get() {
        return v2TIMMessage.elemType
    }
    /**
     * This getter and isSelf return false before v2TIMMessage is set, while the other getters
     * throw.
     */
    val isRead: Boolean get() {
        return if (this::v2TIMMessage.isInitialized)
            v2TIMMessage.isRead
        else
            false
    }

    val isSelf: Boolean get() {
        return if (this::v2TIMMessage.isInitialized)
            v2TIMMessage.isSelf
        else
            false
    }
    val isNeedReadReceipt: Boolean get() {
        return v2TIMMessage.isNeedReadReceipt
    }

    fun getGroupAtUserList(): List<String>? {
        return v2TIMMessage.groupAtUserList
    }

    /**
     * state is copied from the SDK status. Only MSG_STATUS_REVOKE changes what
     * lastMessageShowContent returns.
     */
    companion object {
        /**
         * Status normal
         */
        const val MSG_STATUS_NORMAL = 0
        /**
         * 消息发送中
         */
        const val MSG_STATUS_SENDING = 1
        /**
         * 消息发送成功
         */
        const val MSG_STATUS_SEND_SUCCESS = 2
        /**
         * Message send failed
         */
        const val MSG_STATUS_SEND_FAIL = 3
        /**
         * 消息已撤回
         */
        const val MSG_STATUS_REVOKE = 6
    }
}

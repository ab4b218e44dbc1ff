package com.talvono.cp.im.ui.bean

/**
 * The quoted message a reply carries in cloudCustomData under "messageReply" (read back by Gson).
 */
class ReplyPreviewBean {
    // Reply format version; readers take only version 1
    var version: Int = 1
    var messageID: String? = null
    var messageAbstract: String? = null
    var messageSender: String? = null
    var messageNickname: String? = null
    var messageTime: Long = 0
    var messageSequence: Long = 0
    var messageType: Int = 0
    var messageDuration: String? = null

    // Local only; never written into the message
    @Transient
    var originalMessageBean: BaseMessageBean? = null
}

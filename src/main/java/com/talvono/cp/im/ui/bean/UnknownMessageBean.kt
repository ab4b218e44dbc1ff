/*
 * Fallback bean for unsupported messages: it decodes nothing and shows a fixed digest.
 */
package com.talvono.cp.im.ui.bean

import com.tencent.imsdk.v2.V2TIMMessage

class UnknownMessageBean : BaseMessageBean() {

    override fun conversationDigest(): String = "当前版本不支持该消息"

    override fun decode(v2TIMMessage: V2TIMMessage) {

    }

}

/*
 * Message bean for circle notices, carrying its business id string.
 */
package com.talvono.cp.im.custom.circlenotice

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.tencent.imsdk.v2.V2TIMMessage

class CircleNoticeMessageContent : BaseMessageBean() {

   override fun decode(v2TIMMessage: V2TIMMessage) {

   }

    companion object {
        const val BUSINESS_ID = "IM:Circle:Notice"
    }
}

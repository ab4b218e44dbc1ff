package com.talvono.cp.event

import com.talvono.cp.im.custom.call.CustomImCallMessageContent

//报音视频状态事件
data class CallMsgEvent(
    val message: CustomImCallMessageContent
)

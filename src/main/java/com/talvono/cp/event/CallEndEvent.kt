package com.talvono.cp.event

//通知通话已结束
data class CallEndEvent(
    val status: Int
)

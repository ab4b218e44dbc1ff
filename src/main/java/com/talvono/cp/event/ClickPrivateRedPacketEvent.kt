package com.talvono.cp.event

//点击私信红包/转账
data class ClickPrivateRedPacketEvent(val targetId : String, val redPacketId: String, val isTransfer : Boolean)

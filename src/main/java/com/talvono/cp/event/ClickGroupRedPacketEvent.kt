package com.talvono.cp.event

import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

//点击红包
data class ClickGroupRedPacketEvent(val targetId : String,val redPacket: CustomImGrpSendResult, val isTransfer : Boolean)

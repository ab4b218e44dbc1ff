package com.talvono.cp.event

/**
 * 选中的红包封面 id
 */
class SendRedPacketCoverEvent(val id: String)

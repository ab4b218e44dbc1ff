package com.talvono.cp.event

/*
@Description: 清空聊天记录
* */
data class ClearMessageEvent(val targetId : String,val isGroup : Boolean)

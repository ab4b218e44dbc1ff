package com.talvono.cp.event

/*
@Description: 关闭与 userId 的单聊
* */
class FinishTUIC2CChatEvent(val userId: String)

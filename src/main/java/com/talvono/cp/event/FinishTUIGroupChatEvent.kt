package com.talvono.cp.event

/*
@Description: 关闭腾讯云群聊
* */
class FinishTUIGroupChatEvent

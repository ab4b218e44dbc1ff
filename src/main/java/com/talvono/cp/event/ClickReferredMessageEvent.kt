package com.talvono.cp.event

import com.talvono.cp.im.ui.bean.QuoteMessageBean

/*
@Description: 点击引用消息
* */
data class ClickReferredMessageEvent(val message : QuoteMessageBean)

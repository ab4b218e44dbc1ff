package com.talvono.cp.event

//确认支付
data class ConfirmPaymentEvent(val targetId:String,val orderId:String)

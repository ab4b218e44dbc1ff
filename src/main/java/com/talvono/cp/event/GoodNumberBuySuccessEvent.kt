package com.talvono.cp.event

/*
@Description: 靓号购买成功
* */
class GoodNumberBuySuccessEvent

package com.talvono.cp.event

/*
@Description: 添加银行卡返回
* */
class AddBankCardSuccessEvent

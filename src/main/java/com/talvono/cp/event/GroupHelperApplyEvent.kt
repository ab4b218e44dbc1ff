package com.talvono.cp.event

/*
@Description: 加群申请通过
* */
class GroupHelperApplyEvent

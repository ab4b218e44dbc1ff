package com.talvono.cp.event

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.talvono.cp.im.GroupMessageBean

//长按群成员
data class LongClickGroupMemberEvent(
    val groupId:String,
    val itemBean: GroupMessageBean,
    val x:Float,
    val y:Float,
    val height: Dp = 36.dp
)

/*
 * Immutable red-packet bill record: IDs, time and money as strings; types and amounts as integers.
 */
package com.talvono.cp.ui.redpacket

data class RobBean(
    val billId:String,
    val createTime:String,
    val description:String,
    val money:String,
    val redPacketId:String,
    val billObjectType:Int,
    val redPacketType:Int,
    val robAmount:Int,
    val sendAmount:Int
)

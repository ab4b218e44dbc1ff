/*
 * Immutable send totals: one integer count plus money text that may be null.
 */
package com.talvono.cp.ui.redpacket

data class SendStatisticsBean(
    val sendNum:Int,
    val sendMoney:String?
)

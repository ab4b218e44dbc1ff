/*
 * Immutable rob totals: two integer counts plus money text that may be null.
 */
package com.talvono.cp.ui.redpacket

data class RobStatisticsBean(
    val luckNum:Int,
    val robNum:Int,
    val robMoney:String?
)

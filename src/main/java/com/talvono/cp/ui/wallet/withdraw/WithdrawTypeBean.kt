/*
 * Holds one withdrawal option for display: its type, name, icon, tips, selection state and sort
 * order.
 */
package com.talvono.cp.ui.wallet.withdraw

data class WithdrawTypeBean(
    val payWay : WithdrawTypePay,
    val payName : String,
    val payIcon : Int,
    var isSelect : Boolean,
    var tip1 : String,
    var tip2 : String,
    var heeRegister : Boolean = false,
    var sort: Int
)

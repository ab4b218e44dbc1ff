/*
 * A mutable row holder. Every field has a default, so BillDetailsItem() builds an empty row.
 */
package com.talvono.cp.ui.wallet.bill

import android.content.Intent

data class BillDetailsItem(
    var key: String? = "",
    var value: String? = "",
    var isClick: Boolean = false,
    var isShowImg: Boolean = false,
    var intent: Intent? = null,
    var orderId: Int? = 0
)

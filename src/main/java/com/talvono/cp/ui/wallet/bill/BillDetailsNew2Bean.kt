/*
 * Holds one labelled row of a bill-detail list, with its itemType telling a multi-type adapter
 * which layout to use.
 */
package com.talvono.cp.ui.wallet.bill

import com.chad.library.adapter.base.entity.MultiItemEntity

data class BillDetailsNew2Bean(
    override val itemType: Int,
    val key: String,
    val value: String,
    val tip:String = "",
    val operate:String ="",
    val operateId:String ="",
    val img:String ="",
) :
    MultiItemEntity

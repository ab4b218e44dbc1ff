package com.talvono.cp.paging

/**
 * 账单Pop Bean
 */
data class BillPopBean(
    val title: String,
    val id: Int,
    val objectType: String,
    var isSelect: Boolean = false
)

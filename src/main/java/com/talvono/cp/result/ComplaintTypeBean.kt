package com.talvono.cp.result

/**
 * 投诉类型（/pf/leave/getAdviceType）
 */
data class ComplaintTypeBean(
    val title: String
)

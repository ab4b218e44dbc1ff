package com.talvono.cp.im

import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * A message picked for forwarding, with the name, id and avatar of its sender.
 */
data class ForwardMessageBean(
    val userName: String,
    val userId: String,
    val userHead: String,
    val message: BaseMessageBean
)

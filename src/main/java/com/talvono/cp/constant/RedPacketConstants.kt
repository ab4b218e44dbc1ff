package com.talvono.cp.constant

/**
 * 红包相关静态参数提取
 */
object RedPacketConstants {

    /**
     * 口令红包默认口令
     */
    val DEFAULT_HINT = "恭喜发财，大吉大利"
}

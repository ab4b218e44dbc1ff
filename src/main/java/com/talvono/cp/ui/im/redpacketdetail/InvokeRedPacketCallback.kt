/*
 * A thin suspend wrapper over the callback held statically on RedPacketDetailActivity2.
 */
package com.talvono.cp.ui.im.redpacketdetail

/**
 * 调用红包详情页的静态回调（如已设置）
 */
internal suspend fun invokeRedPacketCallback() {
    RedPacketDetailActivity2.callback?.invoke()
}

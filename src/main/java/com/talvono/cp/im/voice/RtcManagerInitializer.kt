/*
 * Returns the shared RtcManager instance instead of creating a new one.
 */
package com.talvono.cp.im.voice

// 获取RtcManager单例
object RtcManagerInitializer : () -> RtcManager {
    override fun invoke(): RtcManager {
        return RtcManager.instance
    }
}

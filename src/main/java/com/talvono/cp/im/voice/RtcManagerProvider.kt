/*
 * Singleton function object that returns the shared RtcManager instance on each call.
 */
package com.talvono.cp.im.voice

internal object RtcManagerProvider : () -> RtcManager {
    override fun invoke(): RtcManager = RtcManager.instance
}

/*
 * Singleton function object whose invoke does nothing.
 */
package com.talvono.cp.im.ui

/**
 * VoiceAnimationWidget 使用的空操作回调
 */
object VoiceAnimationWidgetAction : () -> Unit {
    override fun invoke() {
    }
}

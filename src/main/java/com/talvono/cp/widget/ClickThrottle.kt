/*
 * Shares one gate across the whole process. click runs the action only while clickableEnabled is
 * true, then closes the gate until a coroutine on the main dispatcher reopens it after
 * throttleDurationMillis.
 */
package com.talvono.cp.widget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ClickThrottle {
    private var clickableEnabled = true
    private var lastClickTime = 0L
    private var throttleDurationMillis: Long = 500L // 默认500毫秒

    /**
     * onClick runs synchronously before the reset is scheduled, so if it throws, clickableEnabled
     * stays false.
     */
    fun click(onClick: () -> Unit) {
        if (clickableEnabled) {
            clickableEnabled = false
            onClick()
            // A duration of zero or less reopens the gate at once, so every call runs.
            if (throttleDurationMillis > 0) {
                resetClickableStateAfterDelay()
            } else {
                clickableEnabled = true
            }
        }
    }

    private fun resetClickableStateAfterDelay() {
        // Marks the start of the wait that the delayed check measures against.
        lastClickTime = System.currentTimeMillis()

        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            delay(throttleDurationMillis)
            // 检查是否在延迟期间有新的点击事件
            if (System.currentTimeMillis() - lastClickTime >= throttleDurationMillis) {
                clickableEnabled = true
            }
        }
    }

    fun setThrottleDuration(durationMillis: Long) {
        throttleDurationMillis = durationMillis
    }
}

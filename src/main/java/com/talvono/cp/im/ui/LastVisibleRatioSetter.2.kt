/*
 * (Float) -> Unit callback that writes each reported ratio straight into the shared
 * lastVisibleRatio state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

/**
 * 设置最后一条可见消息的可见比率。
 */
class LastVisibleRatioSetter(
    private val lastVisibleRatio: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        lastVisibleRatio.value = it
    }
}

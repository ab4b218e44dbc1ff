/*
 * (Int) -> Unit callback that writes each reported index straight into the shared lastVisibleIndex
 * state.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

/**
 * 设置最后一条可见消息的 index。
 */
class LastVisibleIndexSetter(
    private val lastVisibleIndex: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        lastVisibleIndex.value = it
    }
}

/*
 * Callback that writes each ratio it receives into the wrapped MutableFloatState; syncVisibleState
 * hands it to saveLastVisibleState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableFloatState

internal class GroupChatRatioSetter(
    private val lastVisibleRatioDelegate: MutableFloatState
) : Function1<Float, Unit> {
    override fun invoke(ratio: Float) {
        lastVisibleRatioDelegate.floatValue = ratio
    }
}

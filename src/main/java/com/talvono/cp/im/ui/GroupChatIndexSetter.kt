/*
 * Function object that stores each index it is invoked with into the wrapped MutableIntState.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState

internal class GroupChatIndexSetter(
    private val lastVisibleIndexDelegate: MutableIntState
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        lastVisibleIndexDelegate.intValue = index
    }
}

/*
 * Creates a new Compose integer state holding 0 on every invocation.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf


internal object GroupChatActivityOnCreate6OldFirstVisibleItemIndex2 : Function0<MutableIntState> {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}

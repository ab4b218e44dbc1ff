/*
 * Each invocation returns a new Compose int state that starts at index zero.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object FirstVisibleItemIndexStateFactory : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}

/*
 * Callback that starts a coroutine in the held scope to scroll the chat list to its end, updating
 * the last-visible index and ratio.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToEndAction(
    private val scope: Ref.ObjectRef<CoroutineScope>,
    private val activity: C2CChatActivity,
    private val scrollState: LazyListState,
    private val lastVisibleIndex: MutableState<Int>,
    private val lastVisibleRatio: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        // The scope is read through the Ref on each call, so the call uses whichever scope the Ref
        // holds at that moment.
        scope.element.launch {
            activity.scrollToEndOnLaunch(scrollState, lastVisibleIndex, lastVisibleRatio)
        }
    }
}

package com.talvono.cp.ui.find

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Sets [started] to true each time the lifecycle reaches at least RESUMED.
 */
internal suspend fun repeatWhileResumed(
    lifecycleOwner: LifecycleOwner,
    started: MutableState<Boolean>,
) {
    // Suspends until the lifecycle is destroyed; nothing here resets started to false.
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        started.value = true
    }
}

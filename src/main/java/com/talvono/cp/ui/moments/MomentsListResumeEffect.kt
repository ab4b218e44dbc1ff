package com.talvono.cp.ui.moments

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems

import com.talvono.cp.result.MyMomentResult

// DisposableEffect for resume events
internal class MomentsListResumeEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val dataServerFlow: LazyPagingItems<MyMomentResult>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && PublishMomentActivity.isSuccess) {
                dataServerFlow.refresh()
                PublishMomentActivity.isSuccess = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return MomentsListObserverDisposable(lifecycleOwner, observer)
    }
}

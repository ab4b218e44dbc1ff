/*
 * Refreshes a paged moments feed when its lifecycle owner resumes after the publish screen has set
 * its static success flag. Invoking it registers a lifecycle observer, and the returned disposal
 * result removes that observer.
 */
package com.talvono.cp.ui.find

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.ui.moments.PublishMomentActivity

class FindMomentsEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val moments: LazyPagingItems<MyMomentResult>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Reload the feed when returning after a moment was published
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && PublishMomentActivity.isSuccess) {
                moments.refresh()
                // Clearing the flag after the refresh means later resumes reload only after
                // another successful publish.
                PublishMomentActivity.isSuccess = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return scope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/*
 * Collects the Rx subscriptions that subclasses make into one CompositeDisposable, so all of them
 * are disposed when the ViewModel is cleared.
 */
package com.talvono.cp

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class BaseViewModel : ViewModel() {

    val mDispose: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    fun addDispose(block: () -> Disposable) {
        block().also {
            mDispose.add(it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() keeps the container reusable.
        mDispose.clear()
    }

}

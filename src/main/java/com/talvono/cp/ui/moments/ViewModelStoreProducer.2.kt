/*
 * Callable that returns the activity's view model store, where its view models are kept.
 */
package com.talvono.cp.ui.moments

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity : ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

/*
 * Supplies the activity's view model store, so view models obtained through it are kept in that
 * activity's scope.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Activity 的 ViewModel Store
 */
class ViewModelStoreProducer(private val activity: ComponentActivity): () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Returns the activity's own ViewModelStore, so ViewModels resolved through it share the
 * activity's scope.
 */
package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Returns the activity's view model store, read each time the function is invoked.
 */
package com.talvono.cp.ui.moments

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

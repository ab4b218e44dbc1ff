/*
 * Returns the activity's view-model store when invoked, exposing it through a plain function type.
 */
package com.talvono.cp.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

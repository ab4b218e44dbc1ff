/*
 * Function object that returns the activity's ViewModelStore on each call, so ViewModels are kept
 * with this activity.
 */
package com.talvono.cp.im.voice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

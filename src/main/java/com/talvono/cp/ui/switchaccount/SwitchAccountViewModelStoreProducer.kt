/*
 * When invoked, returns the activity's own ViewModelStore, so view models created through it are
 * held by that activity.
 */
package com.talvono.cp.ui.switchaccount

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SwitchAccountViewModelStoreProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * A function object that returns the activity's ViewModelStore, read from the activity each time
 * it is invoked.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

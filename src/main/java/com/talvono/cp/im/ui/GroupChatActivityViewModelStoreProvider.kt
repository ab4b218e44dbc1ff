/*
 * Lazily returns the activity's ViewModelStore, so ViewModels requested through it share the
 * activity's scope and lifetime.
 */
package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class GroupChatActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

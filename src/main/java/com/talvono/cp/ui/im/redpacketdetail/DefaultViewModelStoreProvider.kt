/*
 * Returns the activity's ViewModelStore on each call, so ViewModels are kept in the store scoped
 * to that activity.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class DefaultViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

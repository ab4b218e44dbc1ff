/*
 * Returns the activity's view-model store whenever invoked, so it can serve as a store-producing
 * function.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

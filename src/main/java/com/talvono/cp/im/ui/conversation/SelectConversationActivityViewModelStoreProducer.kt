/*
 * Returns the activity's ViewModelStore, so ViewModels requested through this producer live in
 * that activity's scope.
 */
package com.talvono.cp.im.ui.conversation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class SelectConversationActivityViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Returns the activity's own view model store, so the view models kept in it share the activity's
 * lifetime.
 */
package com.talvono.cp.im.voice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
):() -> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Hands back the activity's ViewModel store on each call, wrapped as a function object.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Supplies the activity's own ViewModelStore on demand, as a plain no-argument function.
 */
package com.talvono.cp.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

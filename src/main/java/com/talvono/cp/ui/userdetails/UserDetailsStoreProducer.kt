/*
 * Supplies the activity's ViewModelStore, so looked-up ViewModels are scoped to that activity.
 */
package com.talvono.cp.ui.userdetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class UserDetailsStoreProducer(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

/*
 * Supplies the activity's default ViewModelProvider.Factory, read on each invoke, for creating a
 * ViewModel.
 */
package com.talvono.cp.ui.userdetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class UserDetailsFactoryProducer(val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

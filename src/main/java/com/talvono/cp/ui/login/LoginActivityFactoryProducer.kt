/*
 * Returns the activity's own defaultViewModelProviderFactory each time it is invoked, as the
 * factory for ViewModel creation.
 */
package com.talvono.cp.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class LoginActivityFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}

/*
 * When invoked, returns the activity's default view model provider factory. The factory is read
 * fresh from the activity on every call.
 */
package com.talvono.cp.ui.switchaccount

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SwitchAccountViewModelFactoryProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

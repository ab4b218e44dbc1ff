/*
 * Returns the activity's default view model factory, looked up each time it is invoked, not
 * stored.
 */
package com.talvono.cp.ui.wallet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class WalletFactoryProvider2(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

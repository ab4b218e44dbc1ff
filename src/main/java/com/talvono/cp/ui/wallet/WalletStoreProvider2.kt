/*
 * Gives the activity's view model store, reading the property afresh whenever it is invoked.
 */
package com.talvono.cp.ui.wallet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class WalletStoreProvider2(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Same as LoginActivityStoreProducer: each call returns the activity's viewModelStore, which
 * scopes created ViewModels to the activity.
 */
package com.talvono.cp.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class LoginActivityStoreProducer2(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}

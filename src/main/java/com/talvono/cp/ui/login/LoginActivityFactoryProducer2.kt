/*
 * Same as LoginActivityFactoryProducer: every invocation returns the activity's
 * defaultViewModelProviderFactory, with no custom factory involved.
 */
package com.talvono.cp.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class LoginActivityFactoryProducer2(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}

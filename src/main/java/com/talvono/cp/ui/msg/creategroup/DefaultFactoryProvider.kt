/*
 * A function object that returns the activity's default ViewModel factory, reading the property
 * again on each call.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Yields the activity's default ViewModel factory on each call, as a function object usable where
 * a factory lambda is expected.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

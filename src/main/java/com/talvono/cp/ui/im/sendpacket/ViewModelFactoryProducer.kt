/*
 * Supplies a view model factory by returning the activity's default factory each time it is
 * invoked.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

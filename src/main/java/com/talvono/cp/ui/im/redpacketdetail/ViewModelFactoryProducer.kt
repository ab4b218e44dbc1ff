/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, as a factory
 * producer callback.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Returns the activity's default ViewModelProvider.Factory on each call, so it can serve wherever
 * a factory-producing function is expected.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Gives a view model lookup the activity's default ViewModelProvider.Factory, read from the
 * activity each time it is invoked.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class GroupNoticeViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

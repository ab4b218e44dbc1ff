/*
 * Returns the activity's default view-model factory whenever invoked, so it can be passed where a
 * factory-producing function is expected.
 */
package com.talvono.cp.ui.im.groupsetting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

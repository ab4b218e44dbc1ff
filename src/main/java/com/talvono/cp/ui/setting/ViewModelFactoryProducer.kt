/*
 * Supplies the activity's default ViewModelProvider.Factory on each call, wherever a
 * factory-producing function is expected.
 */
package com.talvono.cp.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Supplies the activity's default ViewModel factory through a function-typed class, so it can be
 * passed wherever a factory producer is expected.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

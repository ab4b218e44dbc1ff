/*
 * Returns the activity's default ViewModelProvider.Factory on every call, so ViewModels obtained
 * this way are built by the activity's own factory.
 */
package com.talvono.cp.im.ui.conversation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class SelectConversationActivityViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
